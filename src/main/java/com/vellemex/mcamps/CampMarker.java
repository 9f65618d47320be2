package com.vellemex.mcamps;

import android.os.Parcel;
import android.os.Parcelable;

public class CampMarker extends Marker implements Parcelable {

	int stars;
	int campId;
	int typeIndex;

	public CampMarker() {
		super();
	}



	@Override	
	public String getSnippet() {
		return address;
	}

	public void setTypeIndex(int typeIndex) {
		this.typeIndex = typeIndex;
	}

	
	@Override
	protected void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		campId= in.readInt();
		typeIndex = in.readInt();
		stars = in.readInt();
	}




	public int getTypeIndex() {
		return typeIndex;
	}

	

	public void setStars(int stars) {
		this.stars = stars;
	}

	public int getStars() {
		return stars;
	}

	

	public void setCampId(int campId) {
		this.campId = campId;
	}

	

	@Override
	public int getIconResource() {
		return  MarkerIcons.getIcon(typeIndex);
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	public int getCampId() {
		return campId;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(campId);
		dest.writeInt(typeIndex);
		dest.writeInt(stars);
	}

    public static final Parcelable.Creator CREATOR = new CampMarkerCreator();

	public CampMarker(String[] data) {
		super(data);
		campId= Integer.parseInt(data[11]);
		typeIndex=Integer.parseInt(data[12]);
		stars=Integer.parseInt(data[13]);
	}

	public CampMarker(Parcel in) {
		readFromParcel(in);
	}

	// The database's names for the fields above.

	public int getFacilities() {
		return campId;
	}

	public void setFacilities(int facilities) {
		this.campId = facilities;
	}

	public int getAffiliation() {
		return typeIndex;
	}

	public void setAffiliation(int affiliation) {
		this.typeIndex = affiliation;
	}

	public int getRestrictions() {
		return stars;
	}

	public void setRestrictions(int restrictions) {
		this.stars = restrictions;
	}
}
