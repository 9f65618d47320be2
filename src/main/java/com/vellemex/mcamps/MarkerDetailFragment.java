/*
 * Builds the detail page for one camp, freedom or adventure marker. onCreate reads the marker's
 * id, type, position, telephone, website and bookable value from the arguments, loads the record
 * from MarkerDatabase, and prepares the title, address lines, icon and HTML description.
 * onCreateView then fills the genericdetails layout with those values, the overall and personal
 * review summaries, and an embedded map that does not download tiles. onPrepareOptionsMenu shows
 * or hides the itinerary, call, web and book items. The fields set in onCreate must be ready
 * before the view and menu are built.
 */
package com.vellemex.mcamps;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

public class MarkerDetailFragment extends SherlockFragment {

	private MarkerDatabase database = null;
	private FragmentActivity activity;
	private Marker marker;
	/**
	 * Bitmask of facilities. Each bit from 2 up to 2048 shows one icon in showFacilities, and 0
	 * leaves the icons untouched.
	 */
	private int facilities = 0;
	private int selfContainment = 0;
	private String telephone;
	private String website;
	private int bookable;
	private Drawable icon;

	private boolean rated = false;
	private IndexedScore ratingSummary;

	private String description;
	private Spanned info;

	private float averageRating;
	private CharSequence reviewsText;
	private CharSequence averageText;
	/**
	 * Package-private so that ReviewButtonListener can read markerId, title, street and iconResId.
	 * lat and lng are microdegrees that centre the embedded map.
	 */
	int markerType;
	int markerId;
	int lat;
	int lng;
	double latSin;
	double latCos;
	double lngRad;

	String title;
	String street;
	private String city;
	private String phone;

	int iconResId;

	/**
	 * Each facility icon is tied to one bit. For facilities = 6 (2 + 4), only the toilet and power
	 * icons are shown and the other nine are set to GONE.
	 */
	private void showFacilities(View view, int facilities) {
		setFacilityVisible(view, R.id.toilet, facilities, 2);
		setFacilityVisible(view, R.id.power, facilities, 4);
		setFacilityVisible(view, R.id.coldshower, facilities, 8);
		setFacilityVisible(view, R.id.hotshower, facilities, 16);
		setFacilityVisible(view, R.id.kitchen, facilities, 32);
		setFacilityVisible(view, R.id.laundry, facilities, 64);
		setFacilityVisible(view, R.id.cabins, facilities, 128);
		setFacilityVisible(view, R.id.pool, facilities, 256);
		setFacilityVisible(view, R.id.pets, facilities, 512);
		setFacilityVisible(view, R.id.shop, facilities, 1024);
		setFacilityVisible(view, R.id.free, facilities, 2048);
	}

	private void setFacilityVisible(View view, int id, int facilities, int mask) {
		ImageView facilityIcon = (ImageView) view.findViewById(id);
		// Every bit of the mask must be set. With the single-bit masks used here, this just tests
		// that one bit.
		if ((facilities & mask) == mask)
			facilityIcon.setVisibility(View.VISIBLE);
		else
			facilityIcon.setVisibility(View.GONE);
	}

	/**
	 * Bit 1 of the self-containment value alone decides whether the selfcontainment icon is shown
	 * or hidden.
	 */
	private void showSelfContainment(View view, int selfContainment) {
		setFacilityVisible(view, R.id.selfcontainment, selfContainment, 1);
	}

	/**
	 * Reuses MapActivity.createMapView for the tile setup, then applies the same scroll box as the
	 * main map and hides the zoom buttons. It places one overlay item with the given drawable at
	 * latE6/longE6 and centres the map there at zoom 12.
	 */
	public View createMapView(Context context, int latE6, int longE6,
			Drawable marker) {

		BoundedMapView mapView = MapActivity.createMapView(context);
		mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		BoundingBoxE6 box = new BoundingBoxE6(-34.4, 178.6, -47.3, 166.4);

		mapView.setScrollableAreaLimit(box);
		mapView.setBuiltInZoomControls(false);

		mapView.setUseDataConnection(false); // keeps the mapView from
												// loading new tiles over
												// the internet

		MapController mapController = mapView.getController();

		mapController.setZoom(12);
		GeoPoint position = new GeoPoint(latE6, longE6);

		OverlayItem markerItem = new OverlayItem(null, null, position);
		markerItem.setMarker(marker);

		ArrayList items = new ArrayList();
		items.add(markerItem);
		ItemizedIconOverlay overlay = new ItemizedIconOverlay(context, items, null);
		mapView.getOverlays().add(overlay);
		mapController.setCenter(position);

		return mapView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// Each value falls back to 0, or to empty text, when the fragment was created without an
		// arguments bundle.
		markerId = (getArguments() != null) ? getArguments().getInt("com.vellemex.mcamps.SELECTED_MARKER_ID") : 0;
		markerType = (getArguments() != null) ? getArguments().getInt("com.vellemex.mcamps.SELECTED_MARKER_TYPE") : 0;
		lat = (getArguments() != null) ? getArguments().getInt("com.vellemex.mcamps.SELECTED_MARKER_LAT") : 0;
		lng = (getArguments() != null) ? getArguments().getInt("com.vellemex.mcamps.SELECTED_MARKER_LNG") : 0;
		latSin = (getArguments() != null) ? getArguments().getDouble("com.vellemex.mcamps.SELECTED_MARKER_LAT_SIN") : 0;
		latCos = (getArguments() != null) ? getArguments().getDouble("com.vellemex.mcamps.SELECTED_MARKER_LAT_COS") : 0;
		lngRad = (getArguments() != null) ? getArguments().getDouble("com.vellemex.mcamps.SELECTED_MARKER_LNG_RAD") : 0;
		telephone = (getArguments() != null) ? getArguments().getString("com.vellemex.mcamps.SELECTED_MARKER_TELEPHONE") : "";
		website = (getArguments() != null) ? getArguments().getString("com.vellemex.mcamps.SELECTED_MARKER_WEBSITE") : "";
		bookable = (getArguments() != null) ? getArguments().getInt("com.vellemex.mcamps.SELECTED_MARKER_BOOKABLE") : 0;

		activity = getActivity();
		database = MarkerDatabase.getInstance(activity);

		// markerType indexes CampType by ordinal, so it must be within CampType's range. The camp,
		// freedom and adventure branches each pick the map icon, load the marker from
		// MarkerDatabase and copy its display fields.
		CampType campType = CampType.values()[markerType];
		switch (campType) {
		case camp:
			icon = getResources().getDrawable(R.drawable.golden0);
			// Camp and freedom markers are both read as CampMarker. The facilities bitmask comes
			// from getFacilities and self-containment from getRestrictions.
			marker = database.getCamp(markerId);

			title = marker.getName();
			street = marker.getAddress();
			city = marker.getCity();
			phone = marker.getTel();
			iconResId = marker.getIconResource();
			description = marker.getInfo();
			facilities = ((CampMarker)marker).getFacilities();
			selfContainment = ((CampMarker)marker).getRestrictions();
			break;
		case freedom:
			icon = getResources().getDrawable(R.drawable.grey);
			marker = database.getFreedom(markerId);

			title = marker.getName();
			street = marker.getAddress();
			city = marker.getCity();
			phone = marker.getTel();
			iconResId = marker.getIconResource();
			description = marker.getInfo();
			facilities = ((CampMarker)marker).getFacilities();
			selfContainment = ((CampMarker)marker).getRestrictions();
			break;
		case adventure:
			icon = getResources().getDrawable(R.drawable.red);
			marker = database.getAdventure(markerId);

			title = marker.getName();
			iconResId = marker.getIconResource();

			// Adventure markers reuse the address lines. The snippet goes in the street line, the
			// difficulty in the city line and the items to bring in the phone line, and a label is
			// added only to non-empty text, so "Hard" becomes "Difficulty: Hard".
			street = marker.getSnippet();
			city = ((AdventureMarker)marker).getDifficulty();
			if (city.length() > 0)
				city = "Difficulty: " + city;

			phone = ((AdventureMarker)marker).getBring();
			if (phone.length() > 0)
				phone = "Bring: " + phone;

			description = marker.getInfo();
			break;
		default:
			break;
		}

		// Opening and closing img tags are stripped first, so "<img src=a.png>Hello" becomes
		// "Hello" and Html.fromHtml never sees an image tag. Tags that fromHtml does not handle
		// itself go to ListItemTagHandler.
		if (description.length() > 0) {
			Pattern imgTag = Pattern.compile("</?img[^>]+>");
			Matcher matcher = imgTag.matcher(description);
			description = matcher.replaceAll("");

			info = Html.fromHtml(description, null, new ListItemTagHandler());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Populate the details page

		View detail = inflater.inflate(R.layout.genericdetails, container, false);
		// The score is divided by 20 for the star bars, so a score of 80 shows 4.0 stars. getCount
		// drives the review count text.
		ratingSummary = database.getReviewSummaryForNode(markerId);

		Button reviewButton = (Button) detail.findViewById(R.id.ratebutton);
		View userReviewRelativeLayout = detail.findViewById(R.id.userrating);

		// getCount is the review count, so the user's own rating is only looked up when the marker
		// has at least one review.
		if (ratingSummary.getCount() > 0) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// When no user id has been stored, 0 is used for the personal summary lookup.
			int userId = preferences.getInt("userId", 0);

			IndexedScore myRating = database.getReviewSummary(markerId, userId);
			if (myRating.getCount() > 0) {
				RatingBar ratingBar = (RatingBar) detail.findViewById(R.id.ratingBar2);
				averageRating = myRating.getScore() / 20.0f;
				ratingBar.setRating(averageRating);

				// Once the user's own review exists, the button is hidden in favour of the
				// personal rating bar, and rated stops the click listener below from being
				// attached.
				rated = true;
				reviewButton.setVisibility(View.GONE);
				userReviewRelativeLayout.setVisibility(View.VISIBLE);
			} else {
				// setup the review button allowing user to submit a review
				reviewButton.setVisibility(View.VISIBLE);
				userReviewRelativeLayout.setVisibility(View.GONE);
			}
		}

		// When the marker has no reviews at all, the block above is skipped, so the button keeps
		// its layout visibility and still gets the listener.
		if (!rated)
			// set up the button for calling the review activity
			reviewButton.setOnClickListener(new ReviewButtonListener(this));

		// averageRating was just used for the personal rating, so it is reassigned here and from
		// this point holds the overall average.
		averageRating = ratingSummary.getScore() / 20.0f;

		// For example, 3 reviews give "reviews 3", and a score of 70 gives "average 3.5".
		reviewsText = String.format("reviews %d", ratingSummary.getCount());

		averageText = String.format("average %.1f", averageRating);

		RatingBar ratingBar = (RatingBar) detail.findViewById(R.id.ratingBar1);
		ratingBar.setRating(averageRating);

		TextView votes = (TextView) detail.findViewById(R.id.votes);
		votes.setText(reviewsText);

		TextView average = (TextView) detail.findViewById(R.id.average);
		average.setText(averageText);

		TextView textView = (TextView) detail.findViewById(R.id.title);
		textView.setText(title);

		textView = (TextView) detail.findViewById(R.id.street);
		textView.setText(street);

		textView = (TextView) detail.findViewById(R.id.city);
		textView.setText(city);

		textView = (TextView) detail.findViewById(R.id.tel);
		textView.setText(phone);

		ImageView image = (ImageView) detail.findViewById(R.id.image);
		image.setImageResource(iconResId);

		// With a zero value, the facility icons and the self-containment icon keep whatever
		// visibility the layout gives them.
		if (facilities > 0) {
			showFacilities(detail, facilities);
		}

		if (selfContainment > 0) {
			showSelfContainment(detail, selfContainment);
		}

		TextView infoTextView = (TextView) detail.findViewById(R.id.info);
		LinearLayout infoSection = (LinearLayout) detail.findViewById(R.id.infoSection);

		// info is set only in onCreate when the description is non-empty, so a null or empty value
		// hides the whole info section. LinkMovementMethod makes links in the HTML tappable.
		if (info != null && info.length() > 0) {
			infoSection.setVisibility(View.VISIBLE);
			infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
			infoTextView.setText(info);
		} else {
			infoSection.setVisibility(View.GONE);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout layout = (LinearLayout) detail.findViewById(R.id.locationlayout);
		// The embedded map fills locationlayout and uses the type's icon chosen in onCreate as its
		// marker.
		layout.addView(createMapView(activity, lat, lng, icon), params);

		return detail;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		database = MarkerDatabase.getInstance(getActivity());

		MenuItem item = menu.findItem(R.id.menu_itinerary);
		// The itinerary icon offers remove or add depending on the database. The call, web and
		// book items appear only for a non-empty telephone, a non-empty website and a positive
		// bookable value.
		if (database.isInItinerary(markerId))
			item.setIcon(R.drawable.ic_action_itinerary_remove);
		else
			item.setIcon(R.drawable.ic_action_itinerary_add);

		MenuItem call = menu.findItem(R.id.menu_call);

		call.setVisible(telephone != null && telephone.length() > 0);

		MenuItem web = menu.findItem(R.id.menu_web);

		web.setVisible(website != null && website.length() > 0);

		MenuItem book = menu.findItem(R.id.menu_book);

		book.setVisible(bookable > 0);
	}

}
