/*
 * createFromParcel passes the parcel to NodePhoto's Parcel constructor, which reads the fields.
 * newArray gives a NodePhoto array of the given size with every slot null.
 */
package com.vellemex.mcamps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds NodePhoto objects from a Parcel.
 */
class NodePhotoCreator implements Parcelable.Creator {
	public NodePhoto readNodePhoto(Parcel parcel) {
		return new NodePhoto(parcel);
	}

	public NodePhoto[] newNodePhotoArray(int size) {
		return new NodePhoto[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readNodePhoto(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newNodePhotoArray(size);
	}
}
