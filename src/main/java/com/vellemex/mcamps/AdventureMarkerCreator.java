/*
 * Rebuilds AdventureMarker objects from a Parcel: the untyped Parcelable.Creator overrides
 * delegate to typed helpers that call AdventureMarker's Parcel constructor or allocate an array of
 * null slots.
 */
package com.vellemex.mcamps;

import android.os.Parcel;
import android.os.Parcelable;

class AdventureMarkerCreator implements Parcelable.Creator
{
	public AdventureMarker createAdventure(Parcel in)
	{
		return new AdventureMarker(in);
	}

	public AdventureMarker[] newAdventureArray(int size)
	{
		return new AdventureMarker[size];
	}

	@Override
	public Object createFromParcel(Parcel source)
	{
		return createAdventure(source);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newAdventureArray(size);
	}
}
