/*
 * Handles a tap on a map marker's info bubble. For any category other than deal, it starts
 * FragmentTabsPager and passes the marker's details as intent extras. For deals, it builds and
 * shows a cancelable dialog with the business details, promo code, expiry date, an optional logo,
 * and itinerary, call and website buttons, whose click handling lives in separate listener
 * classes. Nothing in this class sets clickEnabled back to true, so each listener instance acts on
 * its first tap only.
 */
package com.vellemex.mcamps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DateFormat;
import java.util.Date;

class MarkerClickListener implements View.OnClickListener {
	final MarkerInfoWindow infoWindow;
	private final Marker marker;
	//Prevent multiple clicks
	boolean clickEnabled;
	
	MarkerClickListener(MarkerInfoWindow infoWindow, Marker marker) {
		this.infoWindow = infoWindow;
		this.marker = marker;
		clickEnabled = true;
	}
	
	@Override
	public void onClick(View view) {
		//Prevent multiple clicks
		if (clickEnabled) {
			// Cleared before any work, so a second tap that arrives while the activity or dialog
			// is opening is ignored.
			clickEnabled = false;
			MarkerDatabase markerDatabase = MarkerDatabase.getInstance(view.getContext());
			int type = marker.getCategory();
			// Every category except deal takes the details-screen path.
			if (type != CampType.deal.getValue()) {
				//Show marker details
				final Intent intent = new Intent(view.getContext(), FragmentTabsPager.class);
				// The extra keys are literal strings, so the screen reading them must use exactly
				// the same text.
				intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", marker.getMarkerId());
				intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TYPE", type);
				intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TITLE", marker.getName());
				intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_SUBTITLE", marker.getSnippet());
				intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TELEPHONE", marker.getTel());
				intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_WEBSITE", marker.getWebsite());
				intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_BOOKABLE", marker.getBookable());
				intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LAT", marker.getLatitudeE6());
				intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LNG", marker.getLongitudeE6());
				intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ICON", marker.getIconResource());
				intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LAT_SIN", marker.getLatSin());
				intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LAT_COS", marker.getLatCos());
				intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LNG_RAD", marker.getLonRadians());
				view.getContext().startActivity(intent);
			} else {
				//Special deal layout.
				DealMarker dealMarker = (DealMarker)marker;
				// The deal path relies on every deal-category marker being a DealMarker; otherwise
				// the cast above throws ClassCastException.
				final int markerId = dealMarker.getMarkerId();
				final Dialog dialog = new Dialog(view.getContext());
				// Window features must be requested before setContentView, or Android throws. The
				// left icon drawable itself can only be applied after show.
				dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
				dialog.setContentView(R.layout.deal_pop);
				dialog.setTitle(dealMarker.getSnippet());
				TextView titleTv = (TextView) dialog.findViewById(android.R.id.title);
				// Ellipsizes long snippets in the title at the end instead of wrapping them.
				titleTv.setEllipsize(TextUtils.TruncateAt.END);
				dialog.setCancelable(true);
				//Business Name
				final TextView name = (TextView)dialog.findViewById(R.id.name);
				name.setText(dealMarker.getName());
				//Address
				final TextView street = (TextView)dialog.findViewById(R.id.street);
				street.setText(dealMarker.getAddress());
				//City
				final TextView city = (TextView)dialog.findViewById(R.id.city);
				city.setText(dealMarker.getCity());
				//Telephone
				final TextView tel = (TextView)dialog.findViewById(R.id.tel);
				tel.setText(dealMarker.getTel());
				//More Info
				final TextView moreinfo = (TextView)dialog.findViewById(R.id.moreinfo);
				moreinfo.setText(dealMarker.getInfo());
				//Promo code
				final TextView promocode = (TextView)dialog.findViewById(R.id.promocode);
				// For example, a code of SAVE10 shows as "Promo Code: SAVE10".
				promocode.setText(String.format("Promo Code: %s",  dealMarker.getPromocode()));
				//Valid until
				Date validUntil = new Date(dealMarker.getEndDate()*1000L);
				// getEndDate is taken as seconds and multiplied by the long 1000L, which keeps the
				// arithmetic in long: 1,500,000,000 becomes 1,500,000,000,000 milliseconds instead
				// of overflowing int.
				final TextView validuntil = (TextView)dialog.findViewById(R.id.validuntil);
				// Formats the date in the default locale's date style.
				validuntil.setText(String.format("Valid Until: %s", DateFormat.getDateInstance().format(validUntil)));
				//Optional image
				final ImageView image = (ImageView)dialog.findViewById(R.id.image);
				String url = dealMarker.getLogoUrl();
				// getLogoUrl holds the image URL. When it is empty, the image view is hidden.
				if (url.length() > 0)
				{
					//An image URL exists for this deal, so try to load it
					DisplayImageOptions options = new DisplayImageOptions.Builder()
						.bitmapConfig(Bitmap.Config.RGB_565)
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.build();
					// RGB_565 uses two bytes per pixel instead of four. The logo is cached in
					// memory and on disk, and the listener hides the view if the load fails or is
					// cancelled.
					infoWindow.imageLoader.displayImage(url, image, options, new BubbleImageLoadingListener(this, image));
				} else {
					image.setVisibility(View.GONE);
				}
				
				//Itinerary button
				final ImageButton itineraryImage = (ImageButton) dialog.findViewById(R.id.itinerary);
    			// The starting icon reflects the membership stored in the database.
    			boolean isInItinerary = markerDatabase.isInItinerary(markerId);
				infoWindow.setItineraryIcon(isInItinerary, itineraryImage);
				final Context context = view.getContext();
                // The context from the tapped view is shared by all three button listeners.
                itineraryImage.setOnClickListener(new ItineraryButtonListener(this, markerDatabase, markerId, context));
                //Call button
				final ImageButton call = (ImageButton) dialog.findViewById(R.id.call);
				String telephone = dealMarker.getTel();
				// An empty number hides the call button, and getTel must not return null.
				if (telephone.length() > 0) {
					call.setOnClickListener(new CallButtonListener(this, telephone, context));
				} else {
					call.setVisibility(View.GONE);
				}
				final ImageButton web = (ImageButton) dialog.findViewById(R.id.web);
				String website = dealMarker.getWebsite();
				// An empty website hides the web button, and getWebsite must not return null.
				if (website.length() > 0) {
					web.setOnClickListener(new WebsiteButtonListener(this, website, context));
				} else {
					web.setVisibility(View.GONE);
				}
                // A tap outside the dialog dismisses it, just as the back key does.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
			    //Customize our window stuff after dialog.show is called
			    dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.deal);
			}
		}
	}
}
