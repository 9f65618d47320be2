/*
 * Map screen that shows one of three marker overlays (camps, freedom, adventures), switched by
 * action-bar tabs. The marker lists come from MarkerDatabase on a fresh start or from the saved
 * state on recreation. The chosen mode is stored in the "full_map_type" preference in onPause and
 * read back in onCreate and onResume. onResume removes the current overlay, recording its active
 * bubble, and then runs OverlayLoadTask. onTabSelected swaps which overlay sits on the map. A
 * local "data-service-update" broadcast reaches OverlayUpdateReceiver while the activity lives.
 */
package com.vellemex.mcamps;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FullMap extends MapActivity implements TabListener {

	protected BubbleOverlay campsOverlay = null;	
	protected BubbleOverlay adventuresOverlay = null;
	protected BubbleOverlay freedomOverlay = null;
	
	ArrayList campsList;
	ArrayList freedomList;
	ArrayList adventuresList;
	
    MarkerDatabase itinerary;

    /**
     * Static, so it is shared by every FullMap instance and stays null until onCreate sets it.
     */
    protected static FullMapMode mapType;	
	
	/**
	 * Turns each Marker in pins into a bubble with the given icon; every overlay built here gets
	 * its own MarkerInfoWindow on mapView.
	 */
	final BubbleOverlay createOverlay(List pins, Drawable icon) {
		ArrayList bubbles = new ArrayList();
		
		for (Iterator iterator = pins.iterator(); iterator.hasNext();) {				
			Marker pin = (Marker) iterator.next();
			
			bubbles.add(pin.createBubble(this, icon));
		}

		MarkerInfoWindow markerWindow = new MarkerInfoWindow(mapView);		
		return new BubbleOverlay(this, bubbles, mapView, markerWindow);
	}
	
    /**
     * Treats value as an index into values(); an index out of range, such as -1, falls back to
     * NONE instead of throwing.
     */
    protected FullMapMode mapTypeOf(int value) {
        FullMapMode result;

		try {
			result = FullMapMode.values()[value];
		} catch (Exception ex) {
			result = FullMapMode.NONE;
		}

        return result;
    }	
	
	
	protected void addMapView() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.map_layout);
		layout.addView(mapView);
	}	
	
	/**
	 * The three lists must be set before this runs, since each is read without a null check.
	 */
	public void createOverlays() {
		campsOverlay = createOverlay(campsList, goldenIcon);		
		freedomOverlay = createOverlay(freedomList, greyIcon);		
		adventuresOverlay = createOverlay(adventuresList, redIcon);		
	}

	/**
	 * Returns null for NONE, which callers check before hiding a bubble.
	 */
	public BubbleOverlay activeOverlay() {
		BubbleOverlay result = null;

		switch (mapType) {
		case ADVENTURE:
			result = adventuresOverlay;
			break;
			
		case CAMP:
			result = campsOverlay;
			break;
			
		case FREEDOM:
			result = freedomOverlay;
			break;	
			
		default:
			break;
		}    	  	
		
		return result;
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        // Registered first and unregistered in onDestroy, so updates are heard for the activity's
        // whole life.
        LocalBroadcastManager.getInstance(this).registerReceiver(dataUpdateReceiver, new IntentFilter("data-service-update"));
        
		this.itinerary = MarkerDatabase.getInstance(this);		
		
		setContentView(R.layout.full_map);
		
		addMapView();
		progressDialog = ProgressDialog.show(this, "Initialising Map..", "Please Wait", true, false);  
		
		if (savedInstanceState == null) {	
			campsList = this.itinerary.getCamps();
			freedomList = this.itinerary.getFreedoms();
			adventuresList = this.itinerary.getAdventures();
			// -1 means no bubble is open on a fresh start.
			activeBubble = -1;
        } else {            	 	
        	campsList = savedInstanceState.getParcelableArrayList("campslist");
			freedomList = savedInstanceState.getParcelableArrayList("freedomlist");
			adventuresList = savedInstanceState.getParcelableArrayList("adventureslist");
        	
			// When the saved state holds no "active_bubble" (no overlay was active at save time),
			// getInt returns 0.
			activeBubble = savedInstanceState.getInt("active_bubble");
		}
		
		// CAMP is the default when the preference has never been written.
		mapType = mapTypeOf(PreferenceManager.getDefaultSharedPreferences(this).getInt("full_map_type", FullMapMode.CAMP.getValue()));		

		// reference the action bar            
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
        Tab campTab = getSupportActionBar().newTab();
        campTab.setText("Full-Service");
        campTab.setTabListener(this);    
		campTab.setTag(FullMapMode.CAMP);
        // The second argument selects the tab matching mapType; onTabSelected ignores a tab whose
        // tag already equals mapType, so this selection alone changes no overlay.
        getSupportActionBar().addTab(campTab, mapType.equals(FullMapMode.CAMP));
                
        Tab freedomTab = getSupportActionBar().newTab();
        freedomTab.setText("Freedom");
        freedomTab.setTag(FullMapMode.FREEDOM);
        freedomTab.setTabListener(this);
        getSupportActionBar().addTab(freedomTab, mapType.equals(FullMapMode.FREEDOM));
        
        Tab adventureTab = getSupportActionBar().newTab();
        adventureTab.setText("Activities");
        adventureTab.setTag(FullMapMode.ADVENTURE);
        adventureTab.setTabListener(this);
        getSupportActionBar().addTab(adventureTab, mapType.equals(FullMapMode.ADVENTURE));
        
	}
	
    /**
     * A field initializer, so the receiver exists before onCreate registers it.
     */
    private BroadcastReceiver dataUpdateReceiver = new OverlayUpdateReceiver(this);
    
    @Override
    public void onDestroy() {
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(dataUpdateReceiver);
    	BubbleOverlay activeOverlay = activeOverlay();

    	if (null != activeOverlay)
    		activeOverlay.hideBubble(); 	    		
    	
    	super.onDestroy();
    }
	
    @Override
    public void onPause() {
        super.onPause();
        
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);        
        SharedPreferences.Editor editor = preferences.edit();
        // Saving on every pause lets onResume and the next onCreate restore the same tab.
        editor.putInt("full_map_type", mapType.getValue());
        editor.commit();
    }	
    
   @Override
   public void onResume() {
       super.onResume();
       
       mapType = mapTypeOf(PreferenceManager.getDefaultSharedPreferences(this).getInt("full_map_type", FullMapMode.CAMP.getValue()));

       if ((mapType != null) && (mapType != FullMapMode.NONE)) {
    	   BubbleOverlay activeOverlay = activeOverlay();

       	   if (null != activeOverlay) {
       		   // The active bubble is recorded before the overlay's bubble is hidden and the
       		   // overlay leaves the map.
       		   activeBubble = activeOverlay.getActiveBubble();
               activeOverlay.hideBubble();               
               mapView.getOverlays().remove(activeOverlay);             
       	   }
       }       
       
       // Overlay loading runs in OverlayLoadTask, which receives this activity.
       new OverlayLoadTask(this).execute("");
   }	    
    
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("campslist", campsList);
		outState.putParcelableArrayList("freedomlist", freedomList);
		outState.putParcelableArrayList("adventureslist", adventuresList);
		
		BubbleOverlay activeOverlay = activeOverlay();
		
		// "active_bubble" is written only while an overlay is active.
		if (null != activeOverlay)
			outState.putInt("active_bubble", activeOverlay.getActiveBubble());
	}	

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction transaction) {

	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction transaction) {
        final FullMapMode tag = (FullMapMode) tab.getTag();
		
        // Reselecting the current mode does nothing, so overlays are never added twice.
        if (tag != mapType) {
        	if ((null != mapType) && (mapType != FullMapMode.NONE)) {
        		BubbleOverlay activeOverlay = activeOverlay();

        		if (null != activeOverlay) {
        			activeOverlay.hideBubble();
        		}
        	}         	
        	
        	switch (tag) {            
            case ADVENTURE:
            	mapView.getOverlays().remove(campsOverlay);
            	mapView.getOverlays().remove(freedomOverlay);
            	// Inserting at index 0 puts the overlay first in mapView's overlay list, ahead of
            	// any others.
            	mapView.getOverlays().add(0, adventuresOverlay);
                break;
                
            case CAMP:
            	mapView.getOverlays().remove(adventuresOverlay);
         	    mapView.getOverlays().remove(freedomOverlay);
         	    mapView.getOverlays().add(0, campsOverlay);
                break;
                
            case FREEDOM:
            	mapView.getOverlays().remove(adventuresOverlay);
         	    mapView.getOverlays().remove(campsOverlay);
         	    mapView.getOverlays().add(0, freedomOverlay);
                break;                

            default:
                break;
            }        	

            // mapType changes only after the overlays are swapped, so activeOverlay above still
            // returned the old overlay.
            mapType = tag;
            
            mapView.invalidate();
        }		
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction transaction) {
		
	}
}
