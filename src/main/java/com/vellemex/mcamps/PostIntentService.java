/*
 * Imports shared images as local photos of one marker. onHandleIntent reads the marker id into
 * markerId and passes the stream URIs to processUris. For each URI, processUris finds a file name,
 * decodes and scales the image, stores it Base64 encoded in MarkerDatabase, writes a JPEG copy
 * named by the new id and posts a local update. IntentService runs one intent at a time on its
 * worker thread, so the markerId set at the start of each run is the one processUris reads.
 */
package com.vellemex.mcamps;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

public class PostIntentService extends IntentService {

	// number between 0 (lowest quality, smaller file) and 100 (highest
	// quality, larger file).
	private int jpegQuality = 70;
	private int maxWidth = 800;
	private int maxHeight = 600;
	private int markerId;

	public PostIntentService() {
		super("PostIntentService");
	}
	
	/**
	 * Writes the bitmap as LocalPhoto<localId>.jpg in the external storage root and then recycles
	 * it, so the caller must not use the bitmap afterwards.
	 */
	private void saveBitmap(Bitmap bitmap, long localId) {
		try {
			String root = Environment.getExternalStorageDirectory().toString();
		    File file = new File(root, "LocalPhoto" + String.valueOf(localId) + ".jpg");
		    OutputStream stream = new FileOutputStream(file);
		    bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, stream);
		    stream.flush();
		    stream.close();
		} catch (Exception e) {
		} finally {
			bitmap.recycle();
			System.gc();
		}

	}
	
	public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		
		int orig_width = bitmap.getWidth();
		int orig_height = bitmap.getHeight();	
		
		// Only scale if at least one parameter is positive.
		if (width > 0 || height > 0) {

			// if both parameters are positive, then keep aspect ratio and ensure the bitmap fits within them.
			if (width > 0 && height > 0) {
				double desired_ratio = (double)width / (double)height;
				double orig_ratio = (double)orig_width / (double)orig_height;
				// With the 800 by 600 limits, a 1000 by 500 image has ratio 2.0, above 1.33, so
				// height = 800 * 500 / 1000 = 400. A 600 by 1200 image has ratio 0.5, so width =
				// 600 * 600 / 1200 = 300. An equal ratio keeps both limits, and smaller images are
				// enlarged the same way.
				if (orig_ratio > desired_ratio) {
					// ensure width of bitmap
					height = width * orig_height / orig_width;
				} else if (orig_ratio < desired_ratio) {
					// ensure height of bitmap
					width = height * orig_width / orig_height;
				}
			} else if (width > 0) {
				// Scale bitmap to width, and keep aspect ratio
				height = width * orig_height / orig_width;
			} else {
				// Scale bitmap to height, and keep aspect ratio
				width = height * orig_width / orig_height;
			}

			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		
		return bitmap;
	}
	
	
	/**
	 * Returns the JPEG bytes at jpegQuality as one Base64 string, or an empty string when
	 * compression fails or throws.
	 */
	public String encodeBitmap(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, baos)) {
				byte[] encBytes = Base64.encodeBase64(baos.toByteArray());
				return new String(encBytes);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return "";
	}
	
	/**
	 * Sent through LocalBroadcastManager, so only receivers registered there in this process see
	 * it.
	 */
	public void broadcastUpdate(MarkerType updatedType) {
		Log.d("DataService", "broadcasting update local photo message");
	    Context context = getApplicationContext();
	    Intent intent = new Intent("data-service-update");
    	intent.putExtra("message", updatedType);    	
  		LocalBroadcastManager.getInstance(context).sendBroadcast(intent); 		
	}
	
	public void processUris(Uri... uris) {
		
		// Result broadcast for the calling activity
		Intent resultIntent = new Intent();
		resultIntent.setAction("com.vellemex.mcamps.intent.action.RESULT");
		resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Failure is the default. Success, with text 200, is set only when the loop ends without
		// an IOException, and photos saved before such an exception stay saved.
		resultIntent.putExtra("com.vellemex.mcamps.intent.extra.RESULT", false);	
				
		try {
			ContentResolver cr = getContentResolver();
			for (Uri uri : uris) {
				String fileName = null;
				String scheme = uri.getScheme();
				String authority = uri.getAuthority();
				// Only MediaStore content URIs get a name from the DATA column. Other content URIs
				// keep a null file name but are still imported, and schemes other than content and
				// file are skipped.
				if ("content".equals(scheme)) {
					if (authority.equals(MediaStore.AUTHORITY)) {
						String[] projection = {
								MediaStore.Files.FileColumns.MIME_TYPE,
								MediaStore.Files.FileColumns.DATA, };
						Cursor cursor = cr.query(uri, projection, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							// Fetch _data
							int idx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
							File file = new File(cursor.getString(idx));

							fileName = file.getName();
							cursor.close();
						} else if (cursor != null) {
							cursor.close();
						}
					}
				} else if ("file".equals(scheme)) {
					File file = new File(uri.getPath());
					fileName = file.getName();
				} else {
					continue;
				}
				InputStream inputStream = cr.openInputStream(uri);

				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				// a stream that is not a picture decodes to null and fails the import
				if (bitmap == null)
					throw new IOException("Not an image: " + uri);
				
				bitmap = scaleBitmap(bitmap, maxWidth, maxHeight);				
				
				// Encode before saveBitmap, since saveBitmap recycles the bitmap.
				String encodedImageData = encodeBitmap(bitmap);
				
				PhotoRecord localPhoto = new PhotoRecord();
				localPhoto.fileName = fileName;
				localPhoto.nodeRef = markerId;
				localPhoto.fileData = encodedImageData;
				// The database id returned here names the JPEG file written next.
				long photoId = MarkerDatabase.getInstance(this).saveLocalPhoto(localPhoto); 
				
				saveBitmap(bitmap, photoId);

				broadcastUpdate(MarkerType.PHOTO);

			}

			resultIntent.putExtra("com.vellemex.mcamps.intent.extra.RESULT", true);
			resultIntent.putExtra("com.vellemex.mcamps.intent.extra.TEXT", "200");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		// A global broadcast with category DEFAULT, which the activities' RESULT filters match.
		sendBroadcast(resultIntent);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
			
		markerId = intent.getIntExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", 0);
		
		// Intents with other actions, or without EXTRA_STREAM, do nothing and send no result
		// broadcast.
		String action = intent.getAction();
		if (Intent.ACTION_SEND.equals(action)) {
			Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri != null)
				processUris(uri);
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
			ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (uris != null) {
				Uri[] uriArray = new Uri[uris.size()];
				uris.toArray(uriArray);
				processUris(uriArray);
			}
		}

	}
}
