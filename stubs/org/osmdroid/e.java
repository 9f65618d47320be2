// Stand-in for osmdroid's bitmap names (org.osmdroid.e) that a resource proxy turns into bitmaps.
package org.osmdroid;

public enum e {
	person, direction_arrow
}
