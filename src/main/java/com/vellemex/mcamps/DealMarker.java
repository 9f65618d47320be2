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
     * the deal tagline, the title of its dialog
     */
    String tagline;
    /**
     * the deal promo code
     */
    String promocode;
    /**
     * the deal start date
     */
    long startDate;
    /**
     * the deal end date
     */
    long endDate;
    /**
     * the URL of the deal's logo image
     */
    String logoUrl;
    /**
     * the deal's terms and conditions
     */
    String termsAndConditions;
    /**
     * the URL of the deal's product page
     */
    String productUrl;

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
        this.tagline = data[12];
        this.promocode = data[13];
        this.startDate = Long.parseLong(data[14]);
        this.endDate = Long.parseLong(data[15]);
        this.logoUrl = data[16];
        this.termsAndConditions = data[17];
        this.productUrl = data[18];
    }

    /** Returns the marker snippet - deal tagline */
    @Override
    public String getSnippet() {
        return this.tagline;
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
        this.tagline = in.readString();
        this.promocode = in.readString();
        this.startDate = in.readLong();
        this.endDate = in.readLong();
        this.logoUrl = in.readString();
        this.termsAndConditions = in.readString();
        this.productUrl = in.readString();
    }

    /** Gets the deal type */
    public int getDealType() {
        return dealType;
    }

    /** Sets the deal end date */
    public void setEndDate(long date) {
        this.endDate = date;
    }

    @Override
    public int getIconResource() {
        return DealIcons.getIconResource(this.dealType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Gets the deal promo code */
    public String getPromocode() {
        return this.promocode;
    }

    /** Gets the deal start date */
    public long getStartDate() {
        return this.startDate;
    }

    /** Gets the deal end date */
    public long getEndDate() {
        return this.endDate;
    }

    /** Gets the URL of the deal's logo image */
    public String getLogoUrl() {
        return this.logoUrl;
    }

    /**
     * Populates the given Parcel with the DealMarker data
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.dealType);
        dest.writeString(this.tagline);
        dest.writeString(this.promocode);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeString(this.logoUrl);
        dest.writeString(this.termsAndConditions);
        dest.writeString(this.productUrl);
    }

    /**
     * Creator for Parcelable interface
     */
    public static final Parcelable.Creator CREATOR = new DealMarkerCreator();

    public String getTagline() {
        return this.tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public void setPromocode(String promocode) {
        this.promocode = promocode;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getProductUrl() {
        return this.productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getTermsAndConditions() {
        return this.termsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }
}
