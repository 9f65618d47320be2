/*
 * Drives the Reviews tab and the SubmitReview screen over the bundled data, signed in as uid 31.
 * The tests check the order of the list, the rating prompt, the refreshed star averages, the
 * form's validation and the stored local reviews. submit builds SubmitReview from an intent, fills
 * in the form and presses submit. place builds that intent, and assertReviews reads each row back
 * as its user and stars.
 */
package com.vellemex.mcamps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Reviews tab and SubmitReview over the bundled data, signed in as campervan_dave (uid 31).
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {

	MarkerDatabase db;

	@Before
	public void loadBundledData() throws Exception {
		db = TestSite.loadBundledData();
		// The stored reviews are expected to carry this user's name, id and picture, as the
		// assertions in the last test show.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("user", "campervan_dave")
				.putInt("userId", 31).putString("userPicture", "pictures/picture-31.jpg").commit();
	}

	/**
	 * Passing null as the view works only if onSubmit does not read its argument.
	 */
	static SubmitReview submit(Intent intent, String comment, int stars) {
		SubmitReview activity = Robolectric.buildActivity(SubmitReview.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.editReview)).setText(comment);
		((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(stars);
		activity.onSubmit(null);
		return activity;
	}

	static Intent place(int id) {
		return new Intent(RuntimeEnvironment.getApplication(), SubmitReview.class).putExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", id);
	}

	static void assertReviews(ListView list, String... usersAndStars) {
		assertEquals(usersAndStars.length, list.getAdapter().getCount());
		for (int i = 0; i < usersAndStars.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row reads as "user stars", for example "roadtrip_jo 3.0".
			assertEquals(usersAndStars[i], DetailsTest.text(row, R.id.user) + " " + ((RatingBar) row.findViewById(R.id.ratingBar1)).getRating());
		}
	}

	@Test
	public void reviewsTabListsNewestFirstAndShowsTheSubmittedReview() {
		FragmentTabsPager activity = DetailsTest.open(db.getCamp(1001));
		View tab = DetailsTest.tab(activity, 2);
		ListView list = (ListView) tab.findViewById(R.id.listView1);
		// The two bundled reviews of place 1001, expected newest first.
		assertReviews(list, "roadtrip_jo 3.0", "kiwi_tramper 4.0");
		assertEquals("Busy in summer but the staff found us a powered site.", DetailsTest.text(list.getAdapter().getView(0, null, list), R.id.comment));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ratingprompt).getVisibility());

		tab.findViewById(R.id.rateit).performClick();
		// The rate button must start SubmitReview for a result, carrying place 1001.
		ShadowActivity.IntentForResult rate = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SubmitReview.class.getName(), rate.intent.getComponent().getClassName());
		assertEquals(1001, rate.intent.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", 0));
		SubmitReview review = submit(rate.intent, "Quiet at night.", 4);
		// The result of SubmitReview is handed back to the tabs activity by hand, and the test
		// then idles before it checks the list.
		shadowOf(activity).receiveResult(rate.intent, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
		DetailsTest.idle();

		assertReviews(list, "campervan_dave 4.0", "roadtrip_jo 3.0", "kiwi_tramper 4.0");
		// The prompt is hidden once the signed-in user has reviewed the place.
		assertEquals(View.GONE, tab.findViewById(R.id.ratingprompt).getVisibility());
		// the Details tab, rebuilt on the swipe back: its star bars show the new average (80, 60, 80) and the own rating
		View details = DetailsTest.tab(activity, 0);
		// The ratings 80, 60 and 80 average about 73.3 points, or 3.67 stars at 20 points per
		// star. The test expects the bar to read 3.7 within 0.01.
		assertEquals(3.7f, ((RatingBar) details.findViewById(R.id.ratingBar1)).getRating(), 0.01f);
		assertEquals(4f, ((RatingBar) details.findViewById(R.id.ratingBar2)).getRating(), 0.01f);
	}

	@Test
	public void submitReviewNeedsCommentAndStars() {
		SubmitReview activity = submit(place(1003), "", 3);
		assertEquals("Please fill out review comment", DetailsTest.text(activity.getWindow().getDecorView(), R.id.validation_message));
		// This time the comment is filled in but no stars are chosen, so the message changes to
		// the rating one.
		activity = submit(place(1003), "Nice beach.", 0);
		assertEquals("Please select your star rating", DetailsTest.text(activity.getWindow().getDecorView(), R.id.validation_message));
		assertFalse(activity.isFinishing());
		// Neither rejected attempt may store a review.
		assertEquals(0, db.countLocalReviews());
	}

	@Test
	public void submitReviewStoresALocalReviewPerPlace() {
		// Timestamps are whole seconds. Taking this before the submit brackets the stored time.
		long before = System.currentTimeMillis() / 1000;
		SubmitReview activity = submit(place(1003), "Nice beach.", 4);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		List reviews = db.getReviews(1003);
		assertEquals(1, reviews.size());
		Review review = (Review) reviews.get(0);
		assertEquals("Nice beach.", review.comment);
		// 4 stars are stored as 80, at 20 per star.
		assertEquals(80f, review.rating, 0f);
		assertEquals("campervan_dave", review.user);
		assertEquals(31, review.userId);
		assertEquals("pictures/picture-31.jpg", review.avatar);
		assertTrue(review.timestamp >= before && review.timestamp <= System.currentTimeMillis() / 1000);

		// a second review by the same user, on another place, is kept too
		submit(place(1004), "Lake views.", 5);
		assertEquals(2, db.countLocalReviews());
		// 5 stars give 100.
		assertEquals(100f, ((Review) db.getReviews(1004).get(0)).rating, 0f);
	}
}
