/*
 * A click turns the stored number into a tel: address and starts the dial action through the
 * stored context; the dial action opens the dialer with the number filled in and does not place
 * the call.
 */
package com.vellemex.mcamps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the deal's telephone number.
 */
class CallButtonListener implements View.OnClickListener {
	final MarkerClickListener clickHandler;
	private final String telephone;
	private final Context context;

	CallButtonListener(MarkerClickListener clickHandler, String telephone, Context context) {
		this.clickHandler = clickHandler;
		this.telephone = telephone;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		// The number is appended exactly as stored, so any spaces or symbols in it reach Uri.parse
		// unchanged.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephone)));
	}
}
