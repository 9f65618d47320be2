/*
 * Shows the login form, or skips it when a user and password are already saved, and forwards to
 * the next screen. A login attempt reports back through the MyResultReceiver set up in onCreate:
 * code 1 opens a progress dialog, -1 shows an error text, and 0 carries the server reply. That
 * reply is parsed as JSON and, when it parses, saved to default shared preferences under user,
 * pass, userId and userPicture. routeAfterLogin then passes image shares to Upload, or otherwise
 * opens MainActivity, and finishes this activity.
 */
package com.vellemex.mcamps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements MyResultReceiver.MyReciever{

	/**
	 * True only when both user and pass are stored and non-empty; a missing key reads as an empty
	 * string and counts as not saved.
	 */
	private boolean hasSavedCredentials(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String user = prefs.getString("user", "");
		String pass = prefs.getString("pass", "");
		if (user.length() == 0 || pass.length() == 0)
			return false;
		return true;
	}

	/**
	 * Written to preferences when a code 0 reply parses; they hold whatever was assigned before
	 * that reply arrives.
	 */
	String username;
	String password;
	LoginActivity activity;
	MyResultReceiver resultReceiver;
	EditText userField;
	EditText passField;
	protected ProgressDialog progressDialog;


	/**
	 * Forwards ACTION_SEND and ACTION_SEND_MULTIPLE intents whose type starts with image/ to
	 * Upload, copying the single EXTRA_STREAM or the stream list; every other intent, including a
	 * share of a non-image type, opens MainActivity.
	 */
	protected void routeAfterLogin(){
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action) ){
			if (type != null && type.startsWith("image/")) {
				Intent launchUpload = new Intent(activity, Upload.class);
				launchUpload.setAction(action);
				launchUpload.setType(type);

				if (Intent.ACTION_SEND.equals(action)) {
					launchUpload.putExtra(Intent.EXTRA_STREAM, (Parcelable) intent.getParcelableExtra(Intent.EXTRA_STREAM));
				} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
					launchUpload.putParcelableArrayListExtra(Intent.EXTRA_STREAM, intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
				}
				startActivity(launchUpload);

			} else { // Handle other intents, such as being started from the home screen
				Intent launchMain = new Intent(activity, MainActivity.class);
				startActivity(launchMain);
			}
		} else {
			Intent launchMain = new Intent(activity, MainActivity.class);
			startActivity(launchMain);

		}
		// Closes the login screen after forwarding, whichever branch was taken.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The alarm is scheduled on every creation, before the credential check.
		DataAlarm.scheduleAlarm(getApplicationContext());
		activity = this;

		// With saved credentials the activity routes on and finishes at once; the layout and
		// listeners below are still set up in this call.
		if (hasSavedCredentials()){
			routeAfterLogin();
		}
		setContentView(R.layout.login);

		userField = (EditText)findViewById(R.id.user);
		passField = (EditText)findViewById(R.id.pass);
		// The Handler is created on the main thread, so results are delivered there and may update
		// views directly.
		resultReceiver = new MyResultReceiver(new Handler());
		resultReceiver.setListener(this);

		Button registerButton = (Button) findViewById(R.id.register);
		Button loginButton = (Button) findViewById(R.id.login);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String userPreference = prefs.getString("user", "");
		String passPreference = prefs.getString("pass", "");

		userField.setText(userPreference);
		passField.setText(passPreference);

		registerButton.setOnClickListener(new RegisterClickListener(this));
		loginButton.setOnClickListener(new LoginActivitySignInClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Detaches the listener so a result arriving after destruction is dropped instead of
		// reaching this activity.
		resultReceiver.setListener(null);
		super.onDestroy();
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// The codes match those sent by LoginService, which sends 1 first and then either 0 or -1.
		switch (resultCode) {
		case 1: { // login started
			progressDialog = ProgressDialog.show(this, "Logging into tripsite.example", "Please Wait", true, false);
			break;
		}
		case -1: // login failed with an exception
		{
			// progressDialog was set by code 1, which the service always sends before this code.
			progressDialog.dismiss();
			TextView messageView = (TextView) findViewById(R.id.test_message);
			messageView.setText(resultData.getString(Intent.EXTRA_TEXT));
			break;
		}
		case 0: { // login request finished
			progressDialog.dismiss();
			String dataString = resultData.getString("results");
			// A null reply means the login call returned nothing; the dialog is closed and nothing
			// is saved.
			if (dataString == null) break;
			try{
				JSONObject json = new JSONObject(dataString);
				JSONObject userData = json.getJSONObject("user");
				int uid = userData.getInt("uid");
				String photo = userData.getString("picture");

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("user", username);
				edit.putString("pass", password);
				edit.putInt("userId", uid);
				edit.putString("userPicture", photo);
				edit.commit();
				routeAfterLogin();
			}catch(JSONException e){
				// Plain-text replies end up here, for example No network connection from
				// LoginService, and are shown as the message.
				TextView messageView = (TextView) findViewById(R.id.test_message);
				messageView.setText(dataString);
			}

			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecks on each resume, so once credentials are stored the form is skipped.
		if (hasSavedCredentials()){
			routeAfterLogin();
		}
	}

}
