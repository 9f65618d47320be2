/*
 * Screen for adding a photo to one marker. launchCamera offers a chooser with the gallery plus an
 * explicit capture intent for every camera app, each told to write to a new file. onActivityResult
 * then sends either that file's URI or the picked URI to PostIntentService as an ACTION_SEND
 * carrying the marker id. showResult deletes the capture file, shows a toast and closes the
 * screen, and photoFile and photoUri are kept in the saved state so a recreated activity still
 * knows the file.
 */
package com.vellemex.mcamps;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Upload2 extends SherlockActivity {

	private File photoFile;

	static final int CAMERA_REQUEST = 99;

	private ProgressDialog progressDialog;
	private Upload2ResultReceiver receiver;

	private Uri photoUri;
	private int markerId;

	final void launchCamera() {
		// The file goes in a RoadTrip folder under external storage, named MobiCam_ plus the
		// current time in seconds, so two captures within one second use the same name.
		final String dir = Environment.getExternalStorageDirectory() + File.separator + "RoadTrip" + File.separator;
		File newDir = new File(dir);
		newDir.mkdirs();
		photoFile = new File(newDir, String.format("MobiCam_%d.jpg", System.currentTimeMillis() / 1000));
		photoUri = Uri.fromFile(photoFile);

		List<Intent> intentList = new ArrayList<Intent>();

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(cameraIntent, 0);
		// One explicit capture intent per camera activity, each with EXTRA_OUTPUT set to photoUri
		// so the camera writes the full image to photoFile instead of returning a thumbnail.
		for (ResolveInfo info : list) {
			final String pkg = info.activityInfo.packageName;
			final Intent intent = new Intent(cameraIntent);
			intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			intent.setPackage(pkg);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			intentList.add(intent);
		}

		Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

		// The gallery request is the chooser's main intent and the camera intents are added as
		// extra entries. Either way the result comes back with CAMERA_REQUEST.
		Intent chooser = Intent.createChooser(galleryIntent, "Select Source");
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[] {}));

		startActivityForResult(chooser, CAMERA_REQUEST);
	}



	public void startUpload(Intent intent) {

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Importing photo");
		progressDialog.show();

		startService(new Intent(intent).setClass(this, PostIntentService.class));
	}

	public void showResult(boolean success, String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// Removes the capture file whatever the outcome.
		photoFile.delete();
		
		String alertMessage = success ? "Photo Import Success!" : "Photo Import Failed!";
		
		// The application context is used because this activity finishes right after.
		Toast.makeText(getApplication(), alertMessage, Toast.LENGTH_LONG).show();

		finish(); // Success or fail, close this screen.

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST) {
			// No intent, or an intent with neither action nor data, means the camera wrote to
			// photoUri. An intent with an action counts as camera only if that action is
			// IMAGE_CAPTURE.
			boolean isCamera;
			if (intent == null) {
				isCamera = true;
			} else {
				String action = intent.getAction();
				if (action == null) {
					// a camera may answer with an empty intent; a gallery pick has a URI
					isCamera = intent.getData() == null;
				} else {
					isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
				}
			}
			Uri selectedImageUri;
			if (isCamera) {
				selectedImageUri = photoUri;
			} else {
				selectedImageUri = intent == null ? null : intent.getData();
			}

			// The marker id read in onCreate travels as an extra, so PostIntentService files the
			// photo under it.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", markerId);
			sendIntent.putExtra(Intent.EXTRA_STREAM, selectedImageUri);
			startUpload(sendIntent);
			
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.upload2);

		// The camera may still be writing to the capture file when this screen is recreated.
		if (savedInstanceState != null) {
			photoFile = (File) savedInstanceState.getSerializable("photo_file");
			photoUri = savedInstanceState.getParcelable("photo_uri");
		}

		Intent intent = getIntent();
		String markerTitle = intent.getStringExtra("com.vellemex.mcamps.SELECTED_MARKER_TITLE");
		String markerSubtitle = intent.getStringExtra("com.vellemex.mcamps.SELECTED_MARKER_SUBTITLE");
		markerId = intent.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", 0);
		int markerIcon = intent.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_ICON", 0);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		TextView userText = (TextView) findViewById(R.id.username);
		userText.setText(sp.getString("user", ""));

		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText(markerTitle);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setSubtitle(markerSubtitle);
		actionBar.setTitle(markerTitle);
		actionBar.setIcon(markerIcon);

		Button sendButton = (Button) findViewById(R.id.send_button);
		sendButton.setOnClickListener(new Upload2StartClickListener(this));

		Button cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new Upload2CancelClickListener(this));		

		// This filter matches the RESULT broadcast that PostIntentService sends when it finishes
		// processing.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.vellemex.mcamps.intent.action.PROGRESS");
		intentFilter.addAction("com.vellemex.mcamps.intent.action.RESULT");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new Upload2ResultReceiver(this);
		registerReceiver(receiver, intentFilter);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("photo_file", photoFile);
		outState.putParcelable("photo_uri", photoUri);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
