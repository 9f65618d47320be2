/*
 * Click handler for a deal dialog's itinerary button. It toggles the marker's itinerary membership
 * in MarkerDatabase and updates the button icon through the info window to match. It then shows a
 * short toast and opens ClosingActivity.
 */
package com.vellemex.mcamps;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

class ItineraryButtonListener implements View.OnClickListener {
	final MarkerClickListener clickHandler;
	private final MarkerDatabase itineraryManager;
	private final int markerId;
	private final Context context;
	
	ItineraryButtonListener(MarkerClickListener clickHandler, MarkerDatabase itineraryManager, int markerId, Context context) {
		this.clickHandler = clickHandler;
		this.itineraryManager = itineraryManager;
		this.markerId = markerId;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		// The returned flag is the new membership and picks both the icon and the toast text.
		boolean inItinerary = itineraryManager.toggleItinerary(markerId);
		clickHandler.infoWindow.setItineraryIcon(inItinerary, (ImageButton)view);
		int message = inItinerary ? R.string.adding_itinerary : R.string.removing_itinerary;
    	// The toast context is the one captured from the clicked marker bubble.
    	Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		//Always go to the Closing Screen afterwards.
		context.startActivity(new Intent(context, ClosingActivity.class));
	}
}
