/*
 * Holds one photo record: its id, the node it belongs to, the user id, a file path and a
 * timestamp, built from string fields or restored from a Parcel.
 */
package com.vellemex.mcamps;

import android.os.Parcel;
import android.os.Parcelable;

public class NodePhoto implements Parcelable
{
	/**
	 * -1 marks an id that is unset or failed to parse; userId uses the same default.
	 */
	int photoId = -1;
	String filepath;
	int nodeRef;
	int userId = -1;
	long timestamp;        

	public int getPhotoId() {
		return photoId;
	}
	
	public void setPhotoId(int id){
		this.photoId = id;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public NodePhoto(){
	}

	/**
	 * Fields in order: id, node, user, path, timestamp; only a bad id falls back to -1, while the
	 * other numeric fields throw NumberFormatException.
	 */
	public NodePhoto (String[] fields){
		try{
			this.photoId = Integer.parseInt(fields[0]);
		} catch ( NumberFormatException e){
			this.photoId = -1;
		}
		this.nodeRef = Integer.parseInt(fields[1]);
		this.userId = Integer.parseInt(fields[2]);
		this.filepath = fields[3];
		this.timestamp = Long.parseLong(fields[4]);
	}
	
	public void setTimestamp(long timestamp){
		this.timestamp = timestamp;
	}
	
	/**
	 * The order must match writeToParcel field for field, or values land in the wrong members.
	 */
	protected void readFromParcel(Parcel in){
		photoId = in.readInt();
		nodeRef = in.readInt();
		userId = in.readInt();
		filepath = in.readString();
		timestamp = in.readLong();
	}

	public NodePhoto(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(photoId);
		dest.writeInt(nodeRef);
		dest.writeInt(userId);
		dest.writeString(filepath);
		dest.writeLong(timestamp);
	}
	
	public static final Parcelable.Creator CREATOR
	= new NodePhotoCreator();

	public int getNodeRef() {
		return nodeRef;
	}

	public void setNodeRef(int nodeRef) {
		this.nodeRef = nodeRef;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
}
