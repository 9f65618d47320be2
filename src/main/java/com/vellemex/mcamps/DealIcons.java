/*
 * Maps a deal type number to a drawable icon. Numbers at or past the table length, such as 6, get
 * the first entry.
 */
package com.vellemex.mcamps;

public class DealIcons
{
	static int[] iconResources =
	{
			R.drawable.other, R.drawable.campaccommodation, R.drawable.activity,
			R.drawable.fooddrink, R.drawable.product, R.drawable.rental
	};

	static final int getIconResource(int type)
	{
		int result = type;
		if (type >= iconResources.length)
			result = 0;
		return iconResources[result];
	}
}
