/*
 * Runs a login on a worker thread and reports its progress to the ResultReceiver passed in the
 * intent extra receiver.
 */
package com.vellemex.mcamps;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

public class LoginService extends IntentService {

	public LoginService() {
		super("loginservice");
	}

	/**
	 * Logs out, then logs in with the same credentials and returns the raw reply; without network
	 * it returns No network connection, and on ClientException it returns Network error, both
	 * plain text that LoginActivity fails to parse as JSON and shows as the message.
	 */
	public String login(String username, String password){
		SessionClient client = new SessionClient(this, this.getString(R.string.sharedpreferences_name), this.getString(R.string.SERVER), this.getString(R.string.DOMAIN), Long.valueOf(this.getString(R.string.SESSION_LIFETIME)));
		try{
			if (!NetworkUtils.isNetworkAvailable(this)){
				return "No network connection";
			}
			client.userLogout(username,password);
			String results = client.userLogin(username, password);
			if (results != null){
				return results;
			}
			return null;
		}catch(ClientException e){
			return "Network error";
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra("receiver");
		String username = intent.getStringExtra("username");
		String password = intent.getStringExtra("password");

		// We have to send the results wrapped
	    // inside a Bundle
		Bundle bundle = new Bundle();

		// First notify that we're starting
		receiver.send(1, Bundle.EMPTY);

		// Any other exception is sent as code -1 with its text under EXTRA_TEXT.
		try{
			String loginResponse = login(username, password);
			bundle.putString("results", loginResponse);
			receiver.send(0, bundle);
		}catch(Exception e){
			bundle.putString(Intent.EXTRA_TEXT, e.toString());
			receiver.send(-1, bundle);
		}

		this.stopSelf();

	}

}
