/*
 * Map marker for a camp, adding facilities, affiliation and restrictions codes to the base Marker.
 * The affiliation picks the map icon and the inherited address serves as the snippet. Instances
 * come from a row of string fields or from a Parcel.
 */
package com.vellemex.mcamps;

import android.os.Parcel;
import android.os.Parcelable;

public class CampMarker extends Marker implements Parcelable {

	int restrictions;
	int facilities;
	int affiliation;

	public CampMarker() {
		super();
	}



	@Override	
	public String getSnippet() {
		return address;
	}

	
	@Override
	protected void readFromParcel(Parcel in) {
		// Read order facilities, affiliation, restrictions must match the order writeToParcel
		// writes them.
		super.readFromParcel(in);
		facilities= in.readInt();
		affiliation = in.readInt();
		restrictions = in.readInt();
	}




	

	@Override
	public int getIconResource() {
		return  MarkerIcons.getIcon(affiliation);
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(facilities);
		dest.writeInt(affiliation);
		dest.writeInt(restrictions);
	}

    public static final Parcelable.Creator CREATOR = new CampMarkerCreator();

	/**
	 * Entries 11 to 13 must parse as integers, otherwise parseInt throws NumberFormatException.
	 */
	public CampMarker(String[] data) {
		super(data);
		facilities= Integer.parseInt(data[11]);
		affiliation=Integer.parseInt(data[12]);
		restrictions=Integer.parseInt(data[13]);
	}

	public CampMarker(Parcel in) {
		readFromParcel(in);
	}

	public int getFacilities() {
		return facilities;
	}

	public void setFacilities(int facilities) {
		this.facilities = facilities;
	}

	public int getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(int affiliation) {
		this.affiliation = affiliation;
	}

	public int getRestrictions() {
		return restrictions;
	}

	public void setRestrictions(int restrictions) {
		this.restrictions = restrictions;
	}
}
