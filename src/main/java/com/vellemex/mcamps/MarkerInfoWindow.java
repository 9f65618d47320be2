package com.vellemex.mcamps;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.bonuspack.overlays.InfoWindow;
import org.osmdroid.views.MapView;

/**
 * Info bubble for map markers. Camp and freedom markers show facility icons; every other category
 * shows tag lines instead.
 */
public class MarkerInfoWindow extends InfoWindow {
    /** Instance of the ImageLoader class used to download images. */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    
    public MarkerInfoWindow(final MapView mapView) {
    	super(R.layout.bubble_black_generic, mapView);
	}
    
    @Override public void onClose() { }

	/**
	 * The item's getRelatedObject() must return a Marker, and a CampMarker for the camp and freedom categories,
	 * or the casts below throw ClassCastException.
	 */
	@Override public void onOpen(final ExtendedOverlayItem item) {
    	final TextView titleText = (TextView) mView.findViewById(R.id.bubble_title);
        titleText.setText(item.getTitle());
		final LinearLayout facilities = ((LinearLayout) mView.findViewById(R.id.facilities));
		final LinearLayout taglines = ((LinearLayout) mView.findViewById(R.id.taglines));
		final Marker marker = (Marker) item.getRelatedObject();
		final ImageView image = (ImageView) mView.findViewById(R.id.bubble_image);
        image.setImageDrawable(item.getImage());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final int type = marker.getCategory();
        // Both rows get a visibility on every call, so the previous item's layout never carries
        // over to this one.
        if (type == CampType.camp.getValue() || type == CampType.freedom.getValue()) {
        	facilities.setVisibility(View.VISIBLE);
        	taglines.setVisibility(View.GONE);
        	// The getFacilities value is read as a facility bit mask with one bit per facility. For
        	// example, 6 (2|4) shows only toilet and power.
        	final int services = ((CampMarker)marker).getFacilities();
        	showFacilityIcon(R.id.toilet, services, 2);
        	showFacilityIcon(R.id.power, services, 4);
        	showFacilityIcon(R.id.coldshower, services, 8);
        	showFacilityIcon(R.id.hotshower, services, 16);
        	showFacilityIcon(R.id.kitchen, services, 32);
        	showFacilityIcon(R.id.laundry, services, 64);
        	showFacilityIcon(R.id.cabins, services, 128);
        	showFacilityIcon(R.id.pool, services, 256);
        	showFacilityIcon(R.id.pets, services, 512);
        	showFacilityIcon(R.id.shop, services, 1024);
        	showFacilityIcon(R.id.free, services, 2048);
        	// Self-containment is bit 1 of getRestrictions, not of the facility mask.
        	showFacilityIcon(R.id.selfcontainment, ((CampMarker)marker).getRestrictions(), 1);
        }
        else {
        	facilities.setVisibility(View.GONE);
        	taglines.setVisibility(View.VISIBLE);
        	//tag1
        	final String tag1 = marker.getSnippet();
        	// getSnippet must not return null. tag1's text is set for every item, empty when the
        	// snippet is empty, so the previous item's line does not carry over.
        	final TextView tagLine1 = (TextView) mView.findViewById(R.id.tag1);
        	tagLine1.setText(tag1);
	        //tag2 and tag3
	        final TextView tagLine2 = (TextView) mView.findViewById(R.id.tag2);
        	final TextView tagLine3 = (TextView) mView.findViewById(R.id.tag3);
        	// Only adventure markers carry difficulty and bring lines. The AdventureMarker casts
        	// depend on this category check.
        	if (type == CampType.adventure.getValue()) {
        		final String tag2 = ((AdventureMarker)marker).getDifficulty();
	        	// An empty value hides its line, so no bare label is shown.
	        	if (tag2.length() > 0) {
	        		tagLine2.setText("difficulty: "+tag2);
	        		tagLine2.setVisibility(View.VISIBLE);
	        	} else
	        		tagLine2.setVisibility(View.GONE);
	        	final String tag3 = ((AdventureMarker)marker).getBring();
	        	if (tag3.length() > 0) {
	        		tagLine3.setText("bring: "+tag3);
	        		tagLine3.setVisibility(View.VISIBLE);
	        	} else
	        		tagLine3.setVisibility(View.GONE);
        	} else {
        		tagLine2.setVisibility(View.GONE);
        		tagLine3.setVisibility(View.GONE);
        	}
        }
        
        //Click handler
        final MarkerClickListener clickHandler = new MarkerClickListener(this, marker);
        // A fresh listener binds clicks to this item's marker and replaces the one set for the
        // previous item.
        mView.setOnClickListener(clickHandler);
	}

	/**
	 * Set the icon on the itinerary button.
	 */
	public void setItineraryIcon(boolean isInItinerary, ImageButton itineraryButton) {
		if (isInItinerary)
			itineraryButton.setImageResource(R.drawable.ic_action_itinerary_remove);
		else
			itineraryButton.setImageResource(R.drawable.ic_action_itinerary_add);
	}
    
	/**
	 * Show the icon for a facility if it has been set in the bit mask.
	 */
	private void showFacilityIcon(int resId, int bitmask, int facility) {
		final ImageView facilityImage = (ImageView) mView.findViewById(resId);
		// Every bit of facility must be set in the mask. For example, mask 10 & 8 == 8 shows the
		// icon, and 10 & 4 == 0 hides it.
		if ((bitmask & facility) == facility)
			facilityImage.setVisibility(View.VISIBLE);
		else
			facilityImage.setVisibility(View.GONE);
	}
}
