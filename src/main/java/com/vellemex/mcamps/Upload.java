/*
 * Screen that lists marker names from MarkerDatabase in a spinner. startUpload shows a progress
 * dialog and redirects the given intent to PostIntentService. A receiver for the service's
 * PROGRESS and RESULT actions is registered in onCreate and removed in onDestroy, and showResult
 * only closes the progress dialog.
 */
package com.vellemex.mcamps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.List;

public class Upload extends Activity {

	private ArrayAdapter adapter;
	ProgressDialog progressDialog;
	UploadResultReceiver receiver;
	Spinner nodeSpinner;
	
	int nodeIndex;

	public void startUpload(Intent intent) {

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("uploading");
		progressDialog.show();

		// Unlike SharePhoto, this changes the caller's intent itself instead of a copy.
		intent.setClass(this, PostIntentService.class);
		startService(intent);
	}

	public void showResult(boolean success, String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}


	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The names are loaded once here. The spinner is bound to this same adapter on each
		// onResume, so names added later appear only after the activity is created anew.
		List markerNames = MarkerDatabase.getInstance(this).getMarkerNames();

		adapter = new ArrayAdapter<String>(Upload.this, android.R.layout.simple_spinner_item, markerNames);
						
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		setContentView(R.layout.upload);
		// The layout is shared with SharePhoto: its photo chooser is not used here.
		findViewById(R.id.share_group).setVisibility(View.GONE);

		Button sendButton = (Button) findViewById(R.id.send_button);
		sendButton.setOnClickListener(new UploadSendClickListener(this));

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.vellemex.mcamps.intent.action.PROGRESS");
		intentFilter.addAction("com.vellemex.mcamps.intent.action.RESULT");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new UploadResultReceiver(this);
		registerReceiver(receiver, intentFilter);

	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
				
		nodeSpinner = (Spinner) findViewById(R.id.node_list);
		nodeSpinner.setAdapter(adapter);

	}
	


}
