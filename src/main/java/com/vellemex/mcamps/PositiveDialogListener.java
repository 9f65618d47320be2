/*
 * Dialog button listener that starts image capture on the pager it was constructed with.
 */
package com.vellemex.mcamps;

import android.content.DialogInterface;

class PositiveDialogListener implements DialogInterface.OnClickListener {

	final FragmentTabsPager pager;

	PositiveDialogListener(FragmentTabsPager pager) {
		this.pager = pager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		pager.launchImageCapture();

	}
}
