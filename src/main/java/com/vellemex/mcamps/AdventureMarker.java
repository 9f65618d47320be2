/*
 * Map marker for an adventure, adding a subtitle, difficulty, items to bring and an activity code
 * to the base Marker. The activity code picks the map icon and the subtitle serves as the snippet.
 * Instances are built from a row of string fields or rebuilt from a Parcel.
 */
package com.vellemex.mcamps;

import android.os.Parcel;
import android.os.Parcelable;

public class AdventureMarker extends Marker implements Parcelable {

	public AdventureMarker() {
		super();
	}

	int activity;
	String subtitle;
	String difficulty;
	String bring;
	
	@Override	
	public String getSnippet() {
		return subtitle;
	}

	
	@Override
	protected void readFromParcel(Parcel in) {
		// Must read in the same order writeToParcel writes: base fields, then subtitle,
		// difficulty, bring, activity.
		super.readFromParcel(in);
		subtitle = in.readString();
		difficulty = in.readString();
		bring = in.readString();
		activity= in.readInt();
	}


	@Override
	public int getIconResource() {
		return  MarkerIcons.getIcon(activity);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(subtitle);
		dest.writeString(difficulty);
		dest.writeString(bring);
		dest.writeInt(activity);
	}

    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new AdventureMarkerCreator();

	/**
	 * Entries 11 to 14 hold this type's columns; a non-numeric entry 14 makes parseInt throw
	 * NumberFormatException.
	 */
	public AdventureMarker(String[] fields) {
		super(fields);
		subtitle=fields[11];
		difficulty=fields[12];
		bring=fields[13];
		activity=Integer.parseInt(fields[14]);
	}

	public AdventureMarker(Parcel in) {
		readFromParcel(in);
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public String getBring() {
		return bring;
	}

	public void setBring(String bring) {
		this.bring = bring;
	}

	public int getActivity() {
		return activity;
	}

	public void setActivity(int activity) {
		this.activity = activity;
	}
    
}
