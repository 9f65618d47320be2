package com.vellemex.mcamps;

/**
 * The call button of the deal dialog opened from the nearby list.
 */
class DealCallClickListener extends CallButtonListener {
	final MarkerItemClickListener itemClickListener;

	DealCallClickListener(MarkerItemClickListener itemClickListener, String telephone) {
		super(null, telephone, itemClickListener.fragment.getActivity());
		this.itemClickListener = itemClickListener;
	}
}
