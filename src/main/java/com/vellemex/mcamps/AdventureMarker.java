package com.vellemex.mcamps;

import android.os.Parcel;
import android.os.Parcelable;

public class AdventureMarker extends Marker implements Parcelable {

	public AdventureMarker() {
		super();
	}

	int rating2;
	String name2;
	String address2;
	String website2;
	
	@Override	
	public String getSnippet() {
		return name2;
	}

	public int getRating2() {
		return rating2;
	}

	public void setRating2(int rating2) {
		this.rating2 = rating2;
	}

	
	@Override
	protected void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		name2 = in.readString();
		address2 = in.readString();
		website2 = in.readString();
		rating2= in.readInt();
	}


	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getWebsite2() {
		return website2;
	}

	public void setWebsite2(String website2) {
		this.website2 = website2;
	}

	@Override
	public int getIconResource() {
		return  MarkerIcons.getIcon(rating2);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(name2);
		dest.writeString(address2);
		dest.writeString(website2);
		dest.writeInt(rating2);
	}

    public static final Parcelable.Creator CREATOR = new AdventureMarkerCreator();

	public AdventureMarker(String[] fields) {
		super(fields);
		name2=fields[11];
		address2=fields[12];
		website2=fields[13];
		rating2=Integer.parseInt(fields[14]);
	}

	public AdventureMarker(Parcel in) {
		readFromParcel(in);
	}

	// The database's names for the fields above.

	public String getSubtitle() {
		return name2;
	}

	public void setSubtitle(String subtitle) {
		this.name2 = subtitle;
	}

	public String getDifficulty() {
		return address2;
	}

	public void setDifficulty(String difficulty) {
		this.address2 = difficulty;
	}

	public String getBring() {
		return website2;
	}

	public void setBring(String bring) {
		this.website2 = bring;
	}

	public int getActivity() {
		return rating2;
	}

	public void setActivity(int activity) {
		this.rating2 = activity;
	}
    
}
