/*
 * Holds one map place: id, name, E6 coordinates, contact details and a bookable flag, built from
 * an array of string fields or from a Parcel. The string constructor turns raw coordinates into E6
 * values and caches the radians, sine and cosine of each, values that the distance and bearing
 * helpers in NearbyMarker take as inputs. createBubble wraps the marker in an osmdroid
 * ExtendedOverlayItem that refers back to it.
 */
package com.vellemex.mcamps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

public class Marker implements Parcelable
{
	/**
	 * -1 marks an id that is unset or failed to parse.
	 */
	int markerId = -1;
	String name;
	int latitudeE6;
	int longitudeE6;
	long timestamp;        
	double latRadians;
	double latCos;
	double latSin;
	double lonRadians;
	double lonCos;
	double lonSin;
	int category;
	String address;
	String city;
	String info;
	String website;
	String tel;
	int bookable;

	public int getMarkerId() {
		return markerId;
	}

	public String getName() {
		return name;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public double getLatRadians() {
		return latRadians;
	}

	public double getLatCos() {
		return latCos;
	}

	public double getLatSin() {
		return latSin;
	}

	public double getLonRadians() {
		return lonRadians;
	}

	public double getLonCos() {
		return lonCos;
	}

	public double getLonSin() {
		return lonSin;
	}

	public int getCategory() {
		return category;
	}

	
	public Marker(){
	}

	/**
	 * Expects at least eleven fields in order: id, name, raw lat, raw lon, timestamp, address,
	 * city, tel, website, info, bookable. A bad id, lat or lon falls back to -1, 0 or 0, but a bad
	 * timestamp or bookable throws NumberFormatException, and category is left at 0.
	 */
	public Marker (String[] markerString){
		try{
		this.markerId = Integer.parseInt(markerString[0]);
		} catch ( NumberFormatException e){
			this.markerId = -1;
		}
		this.name = markerString[1];
		try{
			// Example: field 600000 gives (600000 - 500000) * 100 = 10000000, which is 10.0
			// degrees in E6 units.
			this.latitudeE6 = (Integer.parseInt(markerString[2])-500000)*100;
		}
		catch (NumberFormatException e){
			this.latitudeE6 = 0;
		}
		try{
			// Example: field -1600000 gives (-1600000 + 1650000) * 100 = 5000000, or 5.0 degrees.
			this.longitudeE6 = (Integer.parseInt(markerString[3])+1650000)*100;
		}
		catch (NumberFormatException e){
			this.longitudeE6 = 0;
		}
		this.timestamp = Long.parseLong(markerString[4]);
		this.address = markerString[5];
		this.city = markerString[6];
		this.tel = markerString[7];
		this.website = markerString[8];
		this.info = markerString[9];
		this.bookable = Integer.parseInt(markerString[10]);
		
		// Dividing by 1E6 as a double keeps the fraction; 10000000 gives 10.0 degrees, about
		// 0.1745 radians.
		this.latRadians = Math.toRadians(this.latitudeE6/1E6);
		this.latCos = Math.cos(this.latRadians);
		this.latSin = Math.sin(this.latRadians);

		this.lonRadians = Math.toRadians(this.longitudeE6/1E6);
		this.lonCos = Math.cos(this.lonRadians);
		this.lonSin = Math.sin(this.lonRadians);
	}
	
	
	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}
	public String getInfo() {
		return info;
	}
	public String getTel() {
		return tel;
	}
	public String getWebsite() {
		return website;
	}

	public String getSnippet() {
		return "";
	}
	/**
	 * The item keeps this marker as its related object so code handling the item can get the
	 * marker back; the description text is fixed.
	 */
	public ExtendedOverlayItem createBubble(Context context, Drawable icon){
		ExtendedOverlayItem bubble = new ExtendedOverlayItem(this.getName(), "Facility icons here", new GeoPoint(this.getLatitudeE6(), this.getLongitudeE6()), context);
		bubble.setMarkerHotspot(OverlayItem.HotspotPlace.BOTTOM_CENTER);
		bubble.setMarker(icon);
		bubble.setImage(context.getResources().getDrawable(this.getIconResource()));
		bubble.setRelatedObject(this);
		return bubble;
	}

	/**
	 * Sets only this cached value; latitudeE6 and the other trig fields are not recomputed.
	 */
	public void setLatCos(double latCos) {
		this.latCos = latCos;
	}

	/**
	 * Reads in exactly the order writeToParcel writes, including website, info, tel, which differs
	 * from the string constructor's order; changing one side without the other shifts every later
	 * field.
	 */
	protected void readFromParcel(Parcel in){
		markerId = in.readInt();
		name = in.readString();
		latitudeE6 = in.readInt();
		longitudeE6 = in.readInt();
		timestamp = in.readLong();
		latRadians = in.readDouble();
		latCos = in.readDouble();
		latSin = in.readDouble();
		lonRadians = in.readDouble();
		lonCos = in.readDouble();
		lonSin = in.readDouble();
		category = in.readInt();
		address = in.readString();
		city = in.readString();
		website = in.readString();
		info = in.readString();
		tel = in.readString();
	   bookable = in.readInt();
	}

	public void setLatSin(double latSin) {
		this.latSin = latSin;
	}

	public void setLonRadians(double lonRadians) {
		this.lonRadians = lonRadians;
	}

	public int getIconResource(){
		return 0;
	}

	public Marker(Parcel in) {
		readFromParcel(in);
	}

	
	public void setMarkerId(int markerId) {
		this.markerId = markerId;
	}

	/**
	 * Does not refresh the cached radians, sine or cosine, which keep reflecting the old latitude.
	 */
	public void setLatitudeE6(int latitudeE6) {
		this.latitudeE6 = latitudeE6;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLongitudeE6(int longitudeE6) {
		this.longitudeE6 = longitudeE6;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public int getBookable() {
		return bookable;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(markerId);
		dest.writeString(name);
		dest.writeInt(latitudeE6);
		dest.writeInt(longitudeE6);
		dest.writeLong(timestamp);
		dest.writeDouble(latRadians);
		dest.writeDouble(latCos);
		dest.writeDouble(latSin);
		dest.writeDouble(lonRadians);
		dest.writeDouble(lonCos);
		dest.writeDouble(lonSin);
		dest.writeInt(category);
		dest.writeString(address);
		dest.writeString(city);
		dest.writeString(website);
		dest.writeString(info);
		dest.writeString(tel);
	    dest.writeInt(bookable);
	}

	public static final Parcelable.Creator CREATOR
	= new MarkerCreator();

	public void setCity(String city) {
		this.city = city;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setBookable(int bookable) {
		this.bookable = bookable;
	}
}
