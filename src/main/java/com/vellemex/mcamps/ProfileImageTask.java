package com.vellemex.mcamps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the profile picture at the given address and shows it in the image view. A picture
 * that cannot be loaded leaves the view as it was.
 */
class ProfileImageTask extends AsyncTask<String, Void, Bitmap> {

	final AccountSettings activity;
	private final ImageView imageView;

	ProfileImageTask(AccountSettings activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			InputStream in = new URL(urls[0]).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.d("ProfileImageTask", "Picture not loaded: " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap picture) {
		if (picture != null)
			imageView.setImageBitmap(picture);
	}
}
