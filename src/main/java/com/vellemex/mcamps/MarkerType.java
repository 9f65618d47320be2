/*
 * Six marker kinds, whose ordinal order runs from CAMP first to PHOTO last.
 */
package com.vellemex.mcamps;

public enum MarkerType
{
	CAMP, FREEDOM, ADVENTURE, REVIEW, DEAL, PHOTO
}
