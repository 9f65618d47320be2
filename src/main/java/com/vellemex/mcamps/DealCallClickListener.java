package com.vellemex.mcamps;

/**
 * The call button of the deal dialog opened from the nearby list.
 */
class DealCallClickListener extends CallButtonListener {
	final MarkerItemClickListener outer;

	DealCallClickListener(MarkerItemClickListener outer, String telephone) {
		super(null, telephone, outer.fragment.getActivity());
		this.outer = outer;
	}
}
