/*
 * Dialog button listener whose onClick is empty, so a click does nothing beyond the dialog's own
 * handling.
 */
package com.vellemex.mcamps;

import android.content.DialogInterface;

class NegativeDialogListener implements DialogInterface.OnClickListener {
	final FragmentTabsPager pager;

	NegativeDialogListener(FragmentTabsPager pager) {
		this.pager = pager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
