/*
 * Handles the login button of AccountSettings: it reads the two input fields into the activity's
 * username and password, shows a message in test_message when either is empty or no network is
 * found, and otherwise starts LoginService with the credentials and the activity's result
 * receiver.
 */
package com.vellemex.mcamps;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

class LoginClickListener implements View.OnClickListener {

		final AccountSettings activity;
		
		LoginClickListener(final AccountSettings activity) {
			this.activity = activity;
		}

		@Override
		public void onClick( final View view ) {

			TextView messageView = (TextView) activity.findViewById(R.id.test_message);

			// The values are stored on the activity itself, so they stay there even when the
			// checks below fail.
			activity.username = activity.usernameField.getText().toString();
			activity.password = activity.passwordField.getText().toString();
			if (activity.username.length() == 0 || activity.password.length() == 0) {
				messageView.setText("Please fill out username and password");
			} else {
				if (!NetworkUtils.isNetworkAvailable( activity.activity )) {
					messageView.setText("No Network Connection");
				} else {
					Intent intent = new Intent( activity.activity, LoginService.class );
					intent.putExtra( "receiver", activity.resultReceiver );
					intent.putExtra( "username", activity.username );
					intent.putExtra( "password", activity.password);
					activity.startService( intent );
				}
			}							
		}	

	}
