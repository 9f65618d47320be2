package com.vellemex.mcamps;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Marker representing a deal
 */
public class DealMarker extends Marker implements Parcelable {
    /**
     * the deal type
     */
    int dealType;
    /**
     * the deal title
     */
    String title;
    /**
     * the deal description
     */
    String description;
    /**
     * the deal start date
     */
    long startDate;
    /**
     * the deal end date
     */
    long endDate;
    /**
     * the secondary deal phone
     */
    String phone2;
    /**
     * the deal email
     */
    String email2;
    /**
     * the deal website
     */
    String website3;

    /**
     * Constructs an empty DealMarker
     */
    public DealMarker() {
    }

    /**
     * Constructs a DealMarker from a Parcel
     * @param in the Parcel containing the DealMarker data
     */
    public DealMarker(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Constructs a DealMarker from the static xml array data
     * @param data the array of xml deal data
     */
    public DealMarker(String data[]) {
        super(data);
        this.dealType = Integer.parseInt(data[11]);
        this.title = data[12];
        this.description = data[13];
        this.startDate = Long.parseLong(data[14]);
        this.endDate = Long.parseLong(data[15]);
        this.phone2 = data[16];
        this.email2 = data[17];
        this.website3 = data[18];
    }

    /** Returns the marker snippet - deal title */
    @Override
    public String getSnippet() {
        return this.title;
    }

    /** Sets the deal type */
    public void setDealType(int type) {
        this.dealType = type;
    }

    /** Sets the deal start date */
    public void setStartDate(long date) {
        this.startDate = date;
    }

    /**
     * Initializes the DealMarker from a Parcel
     */
    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.dealType = in.readInt();
        this.title = in.readString();
        this.description = in.readString();
        this.startDate = in.readLong();
        this.endDate = in.readLong();
        this.phone2 = in.readString();
        this.email2 = in.readString();
        this.website3 = in.readString();
    }

    /** Sets the deal title */
    public void setTitle(String t) {
        this.title = t;
    }

    /** Gets the deal type */
    public int getDealType() {
        return dealType;
    }

    /** Sets the deal end date */
    public void setEndDate(long date) {
        this.endDate = date;
    }

    /** Sets the deal description */
    public void setDescription(String s) {
        this.description = s;
    }

    /** Gets the deal title */
    public String getName2() {
        return this.title;
    }

    public void setPhone2(String s) {
        this.phone2 = s;
    }

    @Override
    public int getIconResource() {
        return MarkerIcons2.getIconResource(this.dealType);
    }

    public void setEmail2(String s) {
        this.email2 = s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Gets the deal description */
    public String getDescription() {
        return this.description;
    }

    public void setWebsite3(String s) {
        this.website3 = s;
    }

    /** Gets the deal start date */
    public long getStartDate() {
        return this.startDate;
    }

    /** Gets the deal end date */
    public long getEndDate() {
        return this.endDate;
    }

    /** Gets the secondary deal phone number */
    public String getPhone2() {
        return this.phone2;
    }

    /** Gets the deal email address */
    public String getEmail2() {
        return this.email2;
    }

    /**
     * Gets the deal website
     */
    public String getWebsite3() {
        return this.website3;
    }

    /**
     * Populates the given Parcel with the DealMarker data
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.dealType);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeString(this.phone2);
        dest.writeString(this.email2);
        dest.writeString(this.website3);
    }

    /**
     * Creator for Parcelable interface
     */
    public static final Parcelable.Creator CREATOR = new DealMarkerCreator();

    // The database's names for the fields above.

    public String getTagline() {
        return this.title;
    }

    public void setTagline(String tagline) {
        this.title = tagline;
    }

    public String getPromocode() {
        return this.description;
    }

    public void setPromocode(String promocode) {
        this.description = promocode;
    }

    public long getStarts() {
        return this.startDate;
    }

    public void setStarts(long starts) {
        this.startDate = starts;
    }

    public long getExpiryDate() {
        return this.endDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.endDate = expiryDate;
    }

    public String getLogoUrl() {
        return this.phone2;
    }

    public void setLogoUrl(String logoUrl) {
        this.phone2 = logoUrl;
    }

    public String getProductUrl() {
        return this.website3;
    }

    public void setProductUrl(String productUrl) {
        this.website3 = productUrl;
    }

    public String getTermsAndConditions() {
        return this.email2;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.email2 = termsAndConditions;
    }
}
