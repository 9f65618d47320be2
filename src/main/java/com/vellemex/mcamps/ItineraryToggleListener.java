/*
 * Click handler for a deal's itinerary button. It toggles the marker in the database itinerary,
 * then uses the returned state to swap the button icon and show an adding or removing toast.
 */
package com.vellemex.mcamps;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

class ItineraryToggleListener implements View.OnClickListener
{
	private final int markerId;


	final MarkerItemClickListener itemClickListener;
	
	ItineraryToggleListener(MarkerItemClickListener itemClickListener, int markerId)
	{
		this.itemClickListener = itemClickListener;
		this.markerId = markerId;
	}
	
	@Override
	public void onClick(View view)
	{            		 
		// True means the marker is now in the itinerary, and false means it was just removed.
		boolean addedToItinerary = itemClickListener.fragment.database.toggleItinerary(markerId);

		itemClickListener.fragment.setItineraryButton(addedToItinerary, (ImageButton)view);

		int toastMessage = (addedToItinerary) ? R.string.adding_itinerary : R.string.removing_itinerary;
		Toast.makeText(itemClickListener.fragment.getActivity(), toastMessage, Toast.LENGTH_SHORT).show();		
	}

}
