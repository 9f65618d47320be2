/*
 * Shows the camps, freedom camps, adventures and deals near one selected marker in a sticky-header
 * list. onCreate reads the selected marker's id, position and trigonometry from the fragment
 * arguments and fills the markers list from four database queries. onCreateView binds that list to
 * a NearbyAdapter and a MarkerItemClickListener, and both index into it by position. The first
 * visible row is tracked while scrolling, saved with the instance state, and reapplied after the
 * view is created.
 */
package com.vellemex.mcamps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NearbyFragment			
	extends SherlockFragment
	implements AbsListView.OnScrollListener 
{
	private NearbyAdapter adapter;
	private int scrollPosition;
	/**
	 * Shared by reference with the adapter and the click listener. It is filled once in onCreate,
	 * before onCreateView builds the adapter.
	 */
	final List markers = new ArrayList();
	
    int markerId;
    int markerType;
    int lat;
    int lng;
    double latSin;
    double latCos;
    double lngRad;
    String telephone;
    String website;

	MarkerDatabase database;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Created along with the fragment, so it can later reach markers, database and imageLoader
	 * through this instance.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new MarkerItemClickListener(this);
	
	/**
	 * True shows the remove icon and false the add icon, so the button offers the opposite of the
	 * current state.
	 */
	public void setItineraryButton(boolean addedToItinerary, ImageButton itineraryButton)
	{
		if (addedToItinerary) {
			itineraryButton.setImageResource(R.drawable.ic_action_itinerary_remove);
		}
		else {
			itineraryButton.setImageResource(R.drawable.ic_action_itinerary_add);			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		
        // Without arguments, every value falls back to 0 or null. A key missing from a present
        // Bundle also gives 0 from getInt and getDouble, and null from getString.
        markerId = (getArguments() != null) ? getArguments().getInt("com.vellemex.mcamps.SELECTED_MARKER_ID") : 0;
        markerType = (getArguments() != null) ? getArguments().getInt("com.vellemex.mcamps.SELECTED_MARKER_TYPE") : 0;
        lat = (getArguments() != null) ? getArguments().getInt("com.vellemex.mcamps.SELECTED_MARKER_LAT") : 0;
        lng = (getArguments() != null) ? getArguments().getInt("com.vellemex.mcamps.SELECTED_MARKER_LNG") : 0;
        latSin = (getArguments() != null) ? getArguments().getDouble("com.vellemex.mcamps.SELECTED_MARKER_LAT_SIN") : 0;
        latCos = (getArguments() != null) ? getArguments().getDouble("com.vellemex.mcamps.SELECTED_MARKER_LAT_COS") : 0;
        lngRad = (getArguments() != null) ? getArguments().getDouble("com.vellemex.mcamps.SELECTED_MARKER_LNG_RAD") : 0;
        
        telephone = (getArguments() != null) ? getArguments().getString("com.vellemex.mcamps.SELECTED_MARKER_TELEPHONE") : null;
        website = (getArguments() != null) ? getArguments().getString("com.vellemex.mcamps.SELECTED_MARKER_WEBSITE") : null;
		
		database = MarkerDatabase.getInstance(getActivity());
		
		// Each query gets the selected marker's id, its integer coordinates and the sine, cosine
		// and radians that arrive precomputed in the arguments.
		List nearbyCamps = database.getNearbyCamps(markerId, lat, lng, latSin, latCos, lngRad);		
        List nearbyFreedoms = database.getNearbyFreedoms(markerId, lat, lng, latSin, latCos, lngRad);        
        List nearbyAdventures = database.getNearbyAdventures(markerId, lat, lng, latSin, latCos, lngRad);
        List nearbyDeals = database.getNearbyDeals(markerId, lat, lng, latSin, latCos, lngRad);
        
        // Deals are appended first, then adventures, camps and freedom camps, and this sets the
        // order of rows and headers in the list.
        markers.addAll(nearbyDeals);
        markers.addAll(nearbyAdventures);		
        markers.addAll(nearbyCamps);
        markers.addAll(nearbyFreedoms);        
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.main, container, false);

		StickyListHeadersListView stickyList = (StickyListHeadersListView) view.findViewById(R.id.list);

		if (savedInstanceState != null) {
			// Restores the row saved by onSaveInstanceState, and onViewCreated applies it once the
			// list exists.
			scrollPosition = savedInstanceState.getInt("KEY_LIST_POSITION");
		}
		
		stickyList.setEmptyView(view.findViewById(R.id.empty));

		adapter = new NearbyAdapter(getActivity(), markers);
		
		stickyList.setAdapter(adapter);

		stickyList.setOnItemClickListener(itemClickListener);

		// onScroll keeps the first visible row for onSaveInstanceState
		stickyList.setOnScrollListener(this);

		// Keeps the list from being drawn under the sticky header
		stickyList.setDrawingListUnderStickyHeader(false);

		stickyList.setFastScrollEnabled(false);
		
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("KEY_LIST_POSITION", scrollPosition);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		scrollPosition = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		StickyListHeadersListView stickyList = (StickyListHeadersListView) view
				.findViewById(R.id.list);
		// Runs after onCreateView has set the adapter, so the restored row index refers to the
		// current markers list.
		stickyList.setSelection(scrollPosition);
	}
}
