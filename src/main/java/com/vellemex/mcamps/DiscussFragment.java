/*
 * Shows the reviews of one marker and lets the user add a review. onCreate reads the marker
 * details from the arguments and fetches that marker's reviews from MarkerDatabase. onCreateView
 * builds the list and the rating prompt, then fills them through loadReviews. The rate button
 * hands the marker details to RateItClickListener, which starts the review screen with request
 * code 100. When that screen returns RESULT_OK, onActivityResult fetches the reviews again and
 * rebuilds the list.
 */
package com.vellemex.mcamps;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class DiscussFragment extends SherlockFragment {

    /**
     * Raw list whose items are cast to Review, both in loadReviews and in ReviewAdapter.
     */
    private List reviews;
    private ListView listView;
    private MarkerDatabase reviewManager = null;
    int markerId;
    int markerType, markerLat, markerLng;
    int markerIcon;
    CharSequence markerTitle;
    CharSequence markerSubtitle;
    /**
     * Read by ReviewAdapter for every avatar it loads, so it must be built before the adapter
     * draws any row.
     */
    DisplayImageOptions imageOptions;
    private LinearLayout ratingPrompt;

    /**
     * Builds a new adapter on each call, so a reload replaces the old rows instead of appending to
     * them. The prompt is only ever hidden here and never shown again.
     */
    private void loadReviews() {

        ReviewAdapter adapter = new ReviewAdapter(this, getActivity(),
                R.layout.listitem_discuss);

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        // With no stored id the default is 0, so only reviews whose userId is 0 would count as the
        // user's own.
        int userId = prefs.getInt("userId", 0);

        boolean hasOwnReview = false;

        for (Object item : reviews) {
            Review review = (Review) item;
            hasOwnReview = hasOwnReview || (review.userId == userId);
            adapter.addReview(review);
        }
        if (hasOwnReview) {
            ratingPrompt.setVisibility(View.GONE);
        }

        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Matches the request code used by RateItClickListener; other request codes are ignored.
        case 100:
            if (resultCode == Activity.RESULT_OK) {
                reviews = reviewManager.getReviews(markerId);
                loadReviews();
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every int field falls back to 0 and every text field to "".
        markerId = getArguments() != null ? getArguments().getInt(
                "com.vellemex.mcamps.SELECTED_MARKER_ID") : 0;
        markerType = getArguments() != null ? getArguments().getInt(
                "com.vellemex.mcamps.SELECTED_MARKER_TYPE") : 0;

        markerLat = getArguments() != null ? getArguments().getInt(
                "com.vellemex.mcamps.SELECTED_MARKER_LAT") : 0;
        markerLng = getArguments() != null ? getArguments().getInt(
                "com.vellemex.mcamps.SELECTED_MARKER_LNG") : 0;

        markerIcon = getArguments() != null ? getArguments().getInt(
                "com.vellemex.mcamps.SELECTED_MARKER_ICON") : 0;
        markerTitle = getArguments() != null ? getArguments().getString(
                "com.vellemex.mcamps.SELECTED_MARKER_TITLE") : "";
        markerSubtitle = getArguments() != null ? getArguments().getString(
                "com.vellemex.mcamps.SELECTED_MARKER_SUBTITLE") : "";

        reviewManager = MarkerDatabase.getInstance(getActivity());
        // Reviews are read before onCreateView builds the views that show them.
        reviews = reviewManager.getReviews(markerId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The user icon stands in while an avatar loads, when its URI is empty and when loading
        // fails. RGB_565 uses half the memory of ARGB_8888 because it drops alpha.
        imageOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.user_icon)
        .showImageForEmptyUri(R.drawable.user_icon)
        .showImageOnFail(R.drawable.user_icon)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();

        View view = inflater.inflate(R.layout.activity_discuss, container,
                false);

        listView = (ListView) view.findViewById(R.id.listView1);

        ratingPrompt = (LinearLayout) view.findViewById(R.id.ratingprompt);

        Button rateButton = (Button) view.findViewById(R.id.rateit);
        rateButton.setOnClickListener(new RateItClickListener(this));

        // Must run after listView and ratingPrompt are assigned, because loadReviews writes to
        // both.
        loadReviews();

        return view;
    }

}
