package com.vellemex.mcamps;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 * Toggles the marker's itinerary entry, then updates the button icon and shows a toast from the
 * returned state.
 */
class ItineraryToggleListener implements View.OnClickListener
{
	private final int markerId;


	final MarkerItemClickListener outer;
	
	ItineraryToggleListener(MarkerItemClickListener outer, int markerId)
	{
		this.outer = outer;
		this.markerId = markerId;
	}
	
	@Override
	public void onClick(View v2)
	{            		 
		// The returned flag is the state after the toggle: true means the marker is now in the
		// itinerary.
		boolean addedToItinerary = outer.fragment.database.toggleItinerary(markerId);

		outer.fragment.setItineraryButton(addedToItinerary, (ImageButton)v2);

		int toastMessage = (addedToItinerary) ? R.string.adding_itinerary : R.string.removing_itinerary;
		Toast.makeText(outer.fragment.getActivity(), toastMessage, Toast.LENGTH_SHORT).show();		
	}

}
