/*
 * Screen that saves a review of one marker to the local database. onCreate reads the marker id and
 * shows the marker's title, subtitle and icon in the action bar. onSubmit checks the comment and
 * star rating through submitReview and closes with RESULT_OK only when the review was saved;
 * otherwise it leaves the screen open with a validation message.
 */
package com.vellemex.mcamps;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

public class SubmitReview extends
		SherlockActivity {

	private EditText reviewInput;
	private RatingBar ratingBar;
	private TextView validationMessage;
		
	private MarkerDatabase database;
	
	private int markerId;
	
	/**
	 * Returns true only after saveLocalReview is called. The user's name, id and picture come from
	 * default shared preferences, falling back to empty strings and 0.
	 */
	public boolean submitReview() {
		boolean saved = false;
		
		String reviewText = reviewInput.getText().toString();
		// Fractional stars are truncated, so 0.5 becomes 0 and fails the check below.
		int reviewRating = (int)ratingBar.getRating();
		
		if (reviewText.length() < 1) {
			validationMessage.setText("Please fill out review comment");
		}
		else if (reviewRating < 1) {
			validationMessage.setText("Please select your star rating");
		}
		else {
			// Seconds since the epoch, not milliseconds.
			long timestamp = System.currentTimeMillis() / 1000;
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			
			String user = preferences.getString("user", "");
			int uid = preferences.getInt("userId", 0);
			String mugShot = preferences.getString("userPicture", "");
			
			MarkerData review = new MarkerData();
			review.setUserId(uid);
			review.setNodeId(markerId);
			review.setFilepath(mugShot);
			// For example, 3 stars become 60 and 5 stars become 100.
			review.setRating(reviewRating * 20); // star rating scaled by 20
			review.setComment(reviewText);
			review.setTimestamp(timestamp);
			review.setName(user);
			
			database.saveLocalReview( review );
			
			saved = true;
		}
				
		return saved;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.submit_review);

		reviewInput = (EditText) findViewById(R.id.editReview);
		ratingBar = (RatingBar)findViewById(R.id.ratingBar);
		validationMessage = (TextView) findViewById(R.id.validation_message);

		final Intent intent = getIntent();
		// 0 when the caller passes no marker id.
		markerId = intent.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", 0);
		String markerTitle = intent.getStringExtra("com.vellemex.mcamps.SELECTED_MARKER_TITLE");
		String markerSubtitle = intent.getStringExtra("com.vellemex.mcamps.SELECTED_MARKER_SUBTITLE");
		int icon = intent.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_ICON", 0);

		final ActionBar actionBar = getSupportActionBar();

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setSubtitle(markerSubtitle);
		actionBar.setTitle(markerTitle);
		actionBar.setIcon(icon);
		
		database = MarkerDatabase.getInstance(this);
	}

	public void onSubmit(View view) {
		
		boolean success = submitReview();
		if (success) {
			setResult(RESULT_OK, new Intent());
			finish();			
		}
		
	}

}
