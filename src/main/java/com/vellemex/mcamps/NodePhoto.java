package com.vellemex.mcamps;

import android.os.Parcel;
import android.os.Parcelable;

public class NodePhoto implements Parcelable
{
	int photoId = -1;
	String url;
	int width;
	int height = -1;
	long timestamp;        

	public int getPhotoId() {
		return photoId;
	}
	
	public void setPhotoId(int id){
		this.photoId = id;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public NodePhoto(){
	}

	public NodePhoto (String[] markerString){
		try{
			this.photoId = Integer.parseInt(markerString[0]);
		} catch ( NumberFormatException e){
			this.photoId = -1;
		}
		this.width = Integer.parseInt(markerString[1]);
		this.height = Integer.parseInt(markerString[2]);
		this.url = markerString[3];
		this.timestamp = Long.parseLong(markerString[4]);
	}
	
	public void setTimestamp(long t){
		this.timestamp = t;
	}
	
	protected void readFromParcel(Parcel in){
		photoId = in.readInt();
		width = in.readInt();
		height = in.readInt();
		url = in.readString();
		timestamp = in.readLong();
	}

	public NodePhoto(Parcel in) {
		readFromParcel(in);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(photoId);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(url);
		dest.writeLong(timestamp);
	}
	
	public static final Parcelable.Creator CREATOR
	= new NodePhotoCreator();

	// The database's names for the fields above.

	public int getId() {
		return photoId;
	}

	public void setId(int id) {
		this.photoId = id;
	}

	public int getNodeRef() {
		return width;
	}

	public void setNodeRef(int nodeRef) {
		this.width = nodeRef;
	}

	public int getUserId() {
		return height;
	}

	public void setUserId(int userId) {
		this.height = userId;
	}

	public String getFilepath() {
		return url;
	}

	public void setFilepath(String filepath) {
		this.url = filepath;
	}

	public long getModified() {
		return timestamp;
	}

	public void setModified(long modified) {
		this.timestamp = modified;
	}
}
