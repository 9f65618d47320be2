package com.vellemex.mcamps;

/**
 * The website button of the deal dialog opened from the nearby list.
 */
class DealWebClickListener extends WebsiteButtonListener {
	final MarkerItemClickListener itemClickListener;

	DealWebClickListener(MarkerItemClickListener itemClickListener, String website) {
		super(null, website, itemClickListener.fragment.getActivity());
		this.itemClickListener = itemClickListener;
	}
}
