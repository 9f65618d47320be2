/*
 * A click parses the stored address and starts a view intent through the stored context.
 */
package com.vellemex.mcamps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the deal's website in the browser.
 */
class WebsiteButtonListener implements View.OnClickListener {
	final MarkerClickListener clickHandler;
	private final String website;
	private final Context context;

	WebsiteButtonListener(MarkerClickListener clickHandler, String website, Context context) {
		this.clickHandler = clickHandler;
		this.website = website;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		// The address is parsed exactly as stored, with no scheme added, so it must already be a
		// complete address.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(website)));
	}
}
