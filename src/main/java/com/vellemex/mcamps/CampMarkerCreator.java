/*
 * Parcelable creator that rebuilds CampMarker objects through CampMarker's Parcel constructor and
 * allocates CampMarker arrays. The untyped overrides only delegate to the typed methods.
 */
package com.vellemex.mcamps;

import android.os.Parcel;
import android.os.Parcelable;

class CampMarkerCreator implements Parcelable.Creator {
	public CampMarker readCampMarker(Parcel parcel) {
		return new CampMarker(parcel);
	}

	public CampMarker[] newCampMarkerArray(int size) {
		return new CampMarker[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readCampMarker(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newCampMarkerArray(size);
	}
}
