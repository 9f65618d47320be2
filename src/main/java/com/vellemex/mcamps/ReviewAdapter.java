/*
 * Lists Review objects in rows. Each row shows an HTML comment, a star rating, the user's name and
 * an avatar. Reviews are kept in the adapter's own list, and getCount and getItem read from that
 * list. Avatars load through the shared ImageLoader, using the options DiscussFragment builds in
 * onCreateView.
 */
package com.vellemex.mcamps;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class ReviewAdapter extends ArrayAdapter {

    /**
     * Holds the same items as the superclass storage; addReview keeps the two in step.
     */
    private List reviews = new ArrayList();
    /**
     * These view fields are overwritten on every getView call, so they only ever refer to the last
     * row drawn.
     */
    private TextView commentView;
    private TextView userView;
    private RatingBar ratingBar;
    private ImageView avatarView;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    final DiscussFragment fragment;

    public ReviewAdapter(DiscussFragment fragment, Context context, int resource) {
        super(context, resource);
        this.fragment = fragment;
    }

    public Review getReview(int index) {
        return (Review) this.reviews.get(index);
    }

    public void addReview(Review review) {
        reviews.add(review);
        super.add(review);
    }

    /**
     * Routes the inherited add through addReview so both lists grow together. Any object that is
     * not a Review throws ClassCastException.
     */
    @Override
    public void add(Object object) {
        addReview((Review) object);
    }

    @Override
    public int getCount() {
        return this.reviews.size();
    }

    @Override
    public Object getItem(int index) {
        return getReview(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A recycled row is reused as it is, and every field below is rewritten, so no earlier
        // review's data remains.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.listitem_discuss, parent, false);
        }
        Review review = getReview(position);

        commentView = (TextView) row.findViewById(R.id.comment);
        ratingBar = (RatingBar) row.findViewById(R.id.ratingBar1);

        commentView.setText(Html.fromHtml(review.comment, null,
                new ListItemTagHandler()));

        // The stored rating is divided by 20 to give stars; for example, 100 becomes 5 stars and
        // 60 becomes 3.
        ratingBar.setRating(review.rating / 20f);

        userView = (TextView) row.findViewById(R.id.user);

        userView.setText(review.user);

        avatarView = (ImageView) row.findViewById(R.id.image);

        // An empty avatar gets the default icon. Names starting with "avatar_selection" load from
        // the app's assets, and any other name is appended to the remote image path.
        if (review.avatar.length() > 0) {
            if (review.avatar.startsWith("avatar_selection")) {
                imageLoader.displayImage("assets://" + review.avatar,
                        avatarView, fragment.imageOptions);
            } else {
                imageLoader
                        .displayImage(
                                "http://campsite.example/sites/default/files/imagecache/top_contributor/"
                                        + review.avatar, avatarView,
                                fragment.imageOptions);
            }

        } else {
            avatarView.setImageResource(R.drawable.user_icon);
        }

        return row;
    }
}
