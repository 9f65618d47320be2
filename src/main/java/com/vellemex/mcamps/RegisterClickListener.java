/*
 * Starts RegisterUserActivity from the login activity on any click; the clicked view is not read.
 */
package com.vellemex.mcamps;

import android.content.Intent;
import android.view.View;

/**
 * Opens the site's registration form.
 */
class RegisterClickListener implements View.OnClickListener {

	final LoginActivity activity;

	RegisterClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		activity.startActivity(new Intent(activity, RegisterUserActivity.class));
	}
}
