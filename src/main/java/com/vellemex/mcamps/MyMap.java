/*
 * Shows either the user's itinerary places or their own contributed places on the map, one set at
 * a time, chosen by two action bar tabs. Each set becomes a BubbleOverlay built from
 * MarkerDatabase; buildOverlays fills both fields, and onTabSelected swaps which one is on the map
 * and zooms to it. The chosen tab is kept in the static mapType, stored under my_map_type on pause
 * and read back on create and resume. onResume reads the user id and removes the current overlay
 * before starting a MapLoadTask, and onDestroy unregisters the data-service-update receiver
 * registered in onCreate.
 */
package com.vellemex.mcamps;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.TabListener;

import java.util.ArrayList;

import org.osmdroid.util.BoundingBoxE6;

public class MyMap extends MapActivity implements TabListener {

	private BroadcastReceiver dataReceiver = new MessageReceiver(this);
	/**
	 * Static, so the value is shared by every instance of this activity and outlives any one of
	 * them.
	 */
	protected static MapMode mapType;
	protected BubbleOverlay itineraryOverlay = null;
	protected BubbleOverlay contributionOverlay = null;
	/**
	 * Id lists from the last build, replaced on each buildItineraryOverlay or
	 * buildContributionOverlay call.
	 */
	private ArrayList itineraryMarkers = null;
	private ArrayList contributionMarkers = null;
	boolean initialLaunch = false;
	private MarkerDatabase markerStore;

	private int userId;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Register to receive data service update broadcasts.
		LocalBroadcastManager.getInstance(this).registerReceiver(dataReceiver,
				new IntentFilter("data-service-update"));

		setContentView(R.layout.my_map);
		markerStore = MarkerDatabase.getInstance(this);
		attachMapView();

		progressDialog = ProgressDialog.show(this, "Initialising Map..", "Please Wait", true, false);

		// A fresh launch starts with no open bubble (-1); a recreated activity restores the index
		// saved by onSaveInstanceState, and getInt yields 0 if none was saved.
		if (savedInstanceState == null) {
			activeBubble = -1;
			initialLaunch = true;
		}
		else {
			activeBubble = savedInstanceState.getInt("active_bubble");
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this); 
		mapType = toMapType(prefs.getInt("my_map_type",MapMode.ITINERARY.getCode()));

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		com.actionbarsherlock.app.ActionBar.Tab tab = actionBar.newTab();
		tab.setText("My Itinerary");
		tab.setTabListener(this);
		tab.setTag(MapMode.ITINERARY);
		// The second argument selects the tab matching the stored mode, so the map opens on the
		// last used set.
		actionBar.addTab(tab, mapType.equals(MapMode.ITINERARY));

		tab = actionBar.newTab();
		tab.setText("My Contributions");
		tab.setTag(MapMode.CONTRIBUTION);
		tab.setTabListener(this);
		actionBar.addTab(tab, mapType.equals(MapMode.CONTRIBUTION));
	}

	@Override
	public void onDestroy(){
		// Unregister since the activity is about to be closed.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dataReceiver);

		BubbleOverlay activeOverlay = this.getActiveOverlay();
		if (activeOverlay != null){
			activeOverlay.hideBubble();
		}

		super.onDestroy();
	}

	protected void attachMapView(){
		LinearLayout mapLayout = (LinearLayout) this.findViewById(R.id.map_layout);
		mapLayout.addView(mapView);
	}

	/**
	 * Treats the stored number as an index into MapMode.values(); a negative or too large index
	 * throws and yields NONE.
	 */
	protected MapMode toMapType(int mode){
		MapMode mapMode;
		try{
			mapMode = MapMode.values()[mode];  
		}catch(Exception e){
			mapMode = MapMode.NONE;
		}
		return mapMode;
	}


	
	@Override
	public void onPause(){
		super.onPause();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		// Saved on every pause so the next onResume or onCreate reads the current tab.
		edit.putInt("my_map_type",mapType.getCode());
		edit.commit();
	}

	@Override
	public void onResume(){
		super.onResume();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to 0 when nothing is saved; buildContributionOverlay looks up node ids for this
		// value, and it is read here before the load task starts.
		userId = prefs.getInt("userId", 0);
		mapType = toMapType(prefs.getInt("my_map_type",MapMode.ITINERARY.getCode()));

		// Keeps the open bubble index, closes the bubble and takes the current overlay off the map
		// before the load task runs.
		if (mapType != null && mapType != MapMode.NONE){
			BubbleOverlay activeOverlay = this.getActiveOverlay();
			if (activeOverlay != null){
				activeBubble = activeOverlay.getActiveBubble();
				activeOverlay.hideBubble();
				mapView.getOverlays().remove(activeOverlay);
			}
		}
		new MapLoadTask(this)
		.execute("");
	}


	/**
	 * Rebuilds both overlays from the database each time; which one is on the map is not changed
	 * here.
	 */
	public void buildOverlays(){
		itineraryOverlay = buildItineraryOverlay();
		contributionOverlay = buildContributionOverlay();
	}

	/**
	 * Maps the current mode to its overlay; NONE, or an overlay not yet built, gives null.
	 */
	public BubbleOverlay getActiveOverlay(){
		BubbleOverlay activeOverlay = null;
		switch(mapType){
		case ITINERARY:
			activeOverlay = itineraryOverlay;
			break;
		case CONTRIBUTION:
			activeOverlay = contributionOverlay;
			break;
		default:
			break;

		}
		return activeOverlay;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The bubble index is stored only when an overlay exists, otherwise no key is written.
		BubbleOverlay activeOverlay = this.getActiveOverlay();
		if (activeOverlay != null){
			outState.putInt("active_bubble", activeOverlay.getActiveBubble());
		}
	}




	/**
	 * Build the overlay containing the markers of the itinerary.
	 */

	final BubbleOverlay buildItineraryOverlay(){
		// Markers are loaded only when the itinerary has ids, each becoming a bubble with its
		// category icon; an empty itinerary still yields an overlay with no items.
		ArrayList allMarkers = new ArrayList();
		itineraryMarkers = markerStore.getItineraryIds();
		if (itineraryMarkers.size() > 0){
			ArrayList<Marker> unorderedMarkers = (ArrayList<Marker>) markerStore.getAllItinerary();
			for(int i = 0; i < unorderedMarkers.size(); i ++){
				Marker marker = unorderedMarkers.get(i);
				allMarkers.add(marker.createBubble(this, getIconForCategory(marker.getCategory())));
			}
		}
		return new BubbleOverlay(this, allMarkers, mapView, new MarkerInfoWindow(mapView));
	}

	private BubbleOverlay buildContributionOverlay(){
		ArrayList markers = new ArrayList();
		// Loads markers only for node ids recorded under the current userId; an empty id list
		// gives an empty overlay.
		contributionMarkers = markerStore.getNodeIdsForUser(userId);
		if (contributionMarkers.size() > 0){
			ArrayList<Marker> unorderedMarkers = (ArrayList<Marker>) markerStore.getMarkersByIds( contributionMarkers );
			for(int i = 0; i < unorderedMarkers.size(); i ++){
				Marker marker = unorderedMarkers.get(i);
				markers.add(marker.createBubble(this, getIconForCategory(marker.getCategory())));
			}
		}
		return new BubbleOverlay(this, markers, mapView, new MarkerInfoWindow(mapView));
	}


	private Drawable getIconForCategory(int category) {
		Drawable icon;
		// Categories 0 to 3 map to the golden, grey, red and purple icons; any other value gives a
		// null icon.
		switch(category){
		case 0 : 
			icon = goldenIcon; break;
		case 1 : icon = greyIcon; break;
		case 2 :  icon = redIcon; break;
		case 3 : icon = purpleIcon; break;
		default : icon = null;
		}
		
		return icon;
	}





	@Override
	public void onTabReselected(com.actionbarsherlock.app.ActionBar.Tab tab,
			FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(com.actionbarsherlock.app.ActionBar.Tab tab,
			FragmentTransaction ft) {
		MapMode selectedMapType = (MapMode) tab.getTag();

		// Selecting the tab already shown does nothing.
		if (selectedMapType == mapType){

		} else {

			// mapType still holds the previous tab here, so this closes the bubble of the overlay
			// being left.
			if (mapType != null && mapType != MapMode.NONE){
				BubbleOverlay activeOverlay = this.getActiveOverlay();
				if (activeOverlay != null){
					activeOverlay.hideBubble();
				}
			}
			BoundingBoxE6 bounds = null;
			switch(selectedMapType){
			case ITINERARY:
				mapView.getOverlays().remove(contributionOverlay);
				// Index 0 puts the overlay first in the overlay list, so it is drawn below
				// overlays added later.
				mapView.getOverlays().add(0, itineraryOverlay);
				bounds = itineraryOverlay.getBounds();
				// Null bounds lead to the instructions dialog and no zoom.
				if(bounds == null){
					showItineraryInstructions();
				}
				break;
			case CONTRIBUTION:
				mapView.getOverlays().remove(itineraryOverlay);
				mapView.getOverlays().add(0,contributionOverlay);
				bounds = contributionOverlay.getBounds();
				if(bounds == null){
					showContributionInstructions();
				}
				break;
			default:
				
				break;
			}
			if(bounds != null){
				// The box is enlarged by a factor of 1.1 so edge markers sit inside the view, and
				// the zoom is then capped at 12 so one marker or a tight cluster does not zoom in
				// past level 12.
				mapView.zoomToBoundingBox(bounds.increaseByScale(1.1f));
				if(mapView.getZoomLevel() > 12){
					mapView.getController().setZoom(12);
				}

			}
			// Updated only after the swap, since getActiveOverlay above relied on the previous
			// value.
			mapType = selectedMapType;
			mapView.invalidate();
		}
	}

	final void showItineraryInstructions(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mapView.getContext());
		// Defaults to true, so the dialog keeps appearing until display_itinerary_instructions is
		// stored as false.
		Boolean showDialog = prefs.getBoolean("display_itinerary_instructions",true);
		if (showDialog){
			Dialog dialog = new Dialog(mapView.getContext());
			dialog.setContentView(R.layout.blank_itinerary);
			dialog.setTitle("Plan Your Trip");
			dialog.setCanceledOnTouchOutside(true);
			TextView title = (TextView) dialog.findViewById(android.R.id.title);
			title.setEllipsize(TextUtils.TruncateAt.END);
			CheckBox remind = (CheckBox) dialog.findViewById(R.id.checkbox_remind);
			remind.setOnClickListener(new ItineraryInstructionsClickListener(this, prefs));
			dialog.show();
		}
	}

	/**
	 * Works like showItineraryInstructions but is keyed on display_contribution_instructions, with
	 * its own layout and title.
	 */
	final void showContributionInstructions(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mapView.getContext());
		Boolean showDialog = prefs.getBoolean("display_contribution_instructions",true);
		if (showDialog){
			Dialog dialog = new Dialog(mapView.getContext());
			dialog.setContentView(R.layout.blank_contribution);
			dialog.setTitle("Remember Your Trip");
			dialog.setCanceledOnTouchOutside(true);
			TextView title = (TextView) dialog.findViewById(android.R.id.title);
			title.setEllipsize(TextUtils.TruncateAt.END);
			CheckBox remind = (CheckBox) dialog.findViewById(R.id.checkbox_remind);
			remind.setOnClickListener(new ContributionInstructionsClickListener(this, prefs));
			dialog.show();
		}
	}
	
	@Override
	public void onTabUnselected(com.actionbarsherlock.app.ActionBar.Tab tab,
			FragmentTransaction ft) {

	}

}
