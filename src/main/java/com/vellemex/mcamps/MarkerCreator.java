/*
 * createFromParcel hands the parcel to Marker's Parcel constructor, and newArray returns an empty
 * Marker array of the requested size.
 */
package com.vellemex.mcamps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Marker objects from a Parcel.
 */
class MarkerCreator implements Parcelable.Creator {
	public Marker readMarker(Parcel parcel) {
		return new Marker(parcel);
	}

	public Marker[] newMarkerArray(int size) {
		return new Marker[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readMarker(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newMarkerArray(size);
	}
}
