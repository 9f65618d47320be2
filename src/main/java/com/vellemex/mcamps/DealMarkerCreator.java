/*
 * Parcelable creator that rebuilds DealMarker objects through DealMarker's Parcel constructor and
 * allocates DealMarker arrays. The untyped overrides only delegate to the typed methods.
 */
package com.vellemex.mcamps;

import android.os.Parcel;
import android.os.Parcelable;

class DealMarkerCreator implements Parcelable.Creator {
	public DealMarker readDealMarker(Parcel parcel) {
		return new DealMarker(parcel);
	}

	public DealMarker[] newDealMarkerArray(int size) {
		return new DealMarker[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readDealMarker(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newDealMarkerArray(size);
	}
}
