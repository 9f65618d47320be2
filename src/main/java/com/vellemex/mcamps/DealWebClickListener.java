package com.vellemex.mcamps;

/**
 * The website button of the deal dialog opened from the nearby list.
 */
class DealWebClickListener extends WebsiteButtonListener {
	final MarkerItemClickListener outer;

	DealWebClickListener(MarkerItemClickListener outer, String website) {
		super(null, website, outer.fragment.getActivity());
		this.outer = outer;
	}
}
