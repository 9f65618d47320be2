/*
 * Lets the user pick an image, or receives images shared from other apps, and passes them to
 * PostIntentService while a progress dialog shows. A receiver for the service's PROGRESS and
 * RESULT actions is registered in onCreate and kept until onDestroy. showResult closes the dialog
 * and prints the outcome in the text view.
 */
package com.vellemex.mcamps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class SharePhoto extends Activity {

	ProgressDialog progressDialog;
	SharePhotoResultReceiver receiver;

	public void startUpload(Intent intent) {
		TextView textView = (TextView) findViewById(R.id.text);
		textView.setText(null);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("uploading");
		progressDialog.show();

		// The incoming intent is copied before its target class changes, so it keeps its action
		// and extras. No marker id is added, so the service files the photo under 0.
		startService(new Intent(intent).setClass(this, PostIntentService.class));
	}

	public void showResult(boolean success, String message) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		TextView textView = (TextView) findViewById(R.id.text);
		textView.setText(String.valueOf(success) + "\n" + message);
	}

	public void getContent(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		startActivityForResult(intent, 1337);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a successful pick with request code 1337 is handled. The chosen URI is wrapped in
		// an ACTION_SEND intent, the form the service reads.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1337: {
					startUpload(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, intent.getData()));
					break;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.upload);
		// The layout is shared with Upload: its place list and send button are not used here.
		findViewById(R.id.upload_group).setVisibility(View.GONE);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.vellemex.mcamps.intent.action.PROGRESS");
		intentFilter.addAction("com.vellemex.mcamps.intent.action.RESULT");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new SharePhotoResultReceiver(this);
		registerReceiver(receiver, intentFilter);

		Intent intent = getIntent();
		String action = intent.getAction();
		if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
			startUpload(intent);
		}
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
}
