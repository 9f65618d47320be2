/*
 * Handles taps on the nearby list. The tapped position indexes the fragment's shared markers list,
 * and the marker's category picks the path. A deal opens a dialog built from the database's
 * DealMarker, with logo, itinerary, call and web controls. Any other category starts
 * FragmentTabsPager with the marker's fields as extras. The logo load reports to
 * DealImageLoadingListener and the itinerary button to ItineraryToggleListener, and both reach
 * back through this listener's fragment field.
 */
package com.vellemex.mcamps;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Date;

class MarkerItemClickListener implements AdapterView.OnItemClickListener 
{	
	/**
	 * Supplies the markers list, database, image loader and setItineraryButton, for this class and
	 * for the listeners it creates.
	 */
	final NearbyFragment fragment;

	MarkerItemClickListener(NearbyFragment fragment)
	{					
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Built on every tap but used only by the default branch, because the deal branch returns
		// first.
		Intent intent = new Intent(view.getContext(), FragmentTabsPager.class);

		NearbyMarker nearbyMarker = (NearbyMarker)fragment.markers.get(position);
		// The category is used as an ordinal into CampType, so the enum's declaration order must
		// match the category values.
		CampType markerKind = CampType.values()[nearbyMarker.getCategory()];

		switch(markerKind)
		{
		case deal:
		{
			DealMarker dealMarker;

			int markerId = nearbyMarker.getMarkerId();	        	
			// The dialog fields come from this DealMarker fetched by id, not from the list's
			// NearbyMarker.
			dealMarker = fragment.database.getDeal(markerId);

			final Dialog markerInfo = new Dialog(view.getContext());

			// Android requires window features to be requested before setContentView, so this call
			// must stay ahead of it.
			markerInfo.requestWindowFeature(Window.FEATURE_LEFT_ICON);
			markerInfo.setContentView(R.layout.deal_pop);
			markerInfo.setTitle(dealMarker.getSnippet());
			markerInfo.setCancelable(true);        	

			// android.R.id.title is the dialog's own title view, so a snippet that does not fit
			// ends in an ellipsis.
			TextView title = (TextView)markerInfo.findViewById(android.R.id.title);
			title.setEllipsize(TextUtils.TruncateAt.END);

			TextView name = (TextView)markerInfo.findViewById(R.id.name);
			name.setText(dealMarker.getName());

			TextView address = (TextView)markerInfo.findViewById(R.id.street);
			address.setText(dealMarker.getAddress());

			TextView city = (TextView)markerInfo.findViewById(R.id.city);
			city.setText(dealMarker.getCity());

			TextView telephone = (TextView)markerInfo.findViewById(R.id.tel);
			telephone.setText(dealMarker.getTel());

			TextView moreinfo = (TextView)markerInfo.findViewById(R.id.moreinfo);
			moreinfo.setText(dealMarker.getInfo());

			TextView promocode = (TextView)markerInfo.findViewById(R.id.promocode);
			promocode.setText(String.format("Promo Code: %s", dealMarker.getPromocode()));

			// The end date is treated as seconds since the epoch and multiplied into the
			// milliseconds Date expects, e.g. 86400 becomes 86400000. It is then formatted in the
			// device locale's default date style.
			Date validUntil = new Date(dealMarker.getEndDate() * 1000);
			TextView validuntil = (TextView)markerInfo.findViewById(R.id.validuntil);
			validuntil.setText(String.format("Valid Until: %s", java.text.DateFormat.getDateInstance().format(validUntil)));

			ImageView imageView = (ImageView)markerInfo.findViewById(R.id.image);
			// getLogoUrl supplies the image URL. An empty value hides the image view instead of
			// starting a load.
			String imageUrl = dealMarker.getLogoUrl();
			if (imageUrl.length() > 0)
			{	        	
				// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, and cacheOnDisc keeps
				// the download in the loader's disc cache for later opens.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc(true)
				.build();

				fragment.imageLoader.displayImage(imageUrl, imageView, options, new DealImageLoadingListener(this, imageView));
			}
			else
			{
				imageView.setVisibility(View.GONE);
			}	        	

			ImageButton itineraryButton = (ImageButton)markerInfo.findViewById(R.id.itinerary);	

			// The button starts with the icon for the stored state, and ItineraryToggleListener
			// flips both the state and the icon afterwards.
			boolean isInItinerary = fragment.database.isInItinerary(markerId);

			fragment.setItineraryButton(isInItinerary, itineraryButton);

			itineraryButton.setOnClickListener(new ItineraryToggleListener(this, markerId));
			
			ImageButton tel = (ImageButton)markerInfo.findViewById(R.id.call);
			// The call button dials the value of getTel. An empty value hides the button.
			final String phonenumber = dealMarker.getTel();
			if (phonenumber.length() > 0)
				tel.setOnClickListener(new DealCallClickListener(this, phonenumber));
			else
				tel.setVisibility(View.GONE);

			ImageButton web = (ImageButton)markerInfo.findViewById(R.id.web);        	
			final String website = dealMarker.getWebsite();

			// As with the phone number, an empty website hides the button instead of wiring a
			// DealWebClickListener.
			if (website.length() > 0)
				web.setOnClickListener(new DealWebClickListener(this, website));
			else
				web.setVisibility(View.GONE);        	

			// Together with setCancelable(true), this lets a tap outside the dialog or the back
			// key dismiss it.
			markerInfo.setCanceledOnTouchOutside(true);
			markerInfo.show();     

			// Fills the left-icon slot that was requested before setContentView with the deal
			// drawable.
			markerInfo.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.deal);
			// Returning here means a deal tap never starts FragmentTabsPager.
			return;
		}
		default:
			// These key names match the ones NearbyFragment.onCreate reads from its arguments. It
			// reads LAT and LNG with getInt and the sine, cosine and radians with getDouble, so an
			// extra of another type would read back as 0.
			intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", nearbyMarker.getMarkerId());
			intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TYPE", nearbyMarker.getCategory());
			intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TITLE", nearbyMarker.getName());
			intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LAT", nearbyMarker.getLatitudeE6());
			intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LNG", nearbyMarker.getLongitudeE6());
			intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ICON", nearbyMarker.getIcon());
			intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LAT_SIN", nearbyMarker.getLatSin());
			intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LAT_COS", nearbyMarker.getLatCos());
			intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_LNG_RAD", nearbyMarker.getLonRadians());
			intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_TELEPHONE", nearbyMarker.getTel());
			intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_WEBSITE", nearbyMarker.getWebsite());
			intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_BOOKABLE", nearbyMarker.getBookable());

			// If FragmentTabsPager is already in the task, the activities above it are closed
			// rather than a second copy being stacked on them.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			view.getContext().startActivity(intent);
		}
	}	
}
