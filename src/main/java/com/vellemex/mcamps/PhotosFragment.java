package com.vellemex.mcamps;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.List;

/**
 * Shows the marker's photos, the site's first and then the ones taken here and not yet uploaded.
 * A tap opens the swipe gallery at that photo.
 */
public class PhotosFragment extends SherlockFragment {

	String[] imageUrls;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int markerId = getArguments() != null ? getArguments().getInt("com.vellemex.mcamps.SELECTED_MARKER_ID") : 0;
		MarkerDatabase database = MarkerDatabase.getInstance(getActivity());
		List nodePhotos = database.getNodePhotos(markerId);
		List localPhotos = database.getLocalPhotos(markerId);

		// Node photos are paths on the media host; local photos are the files PostIntentService wrote.
		imageUrls = new String[nodePhotos.size() + localPhotos.size()];
		for (int i = 0; i < nodePhotos.size(); i++)
			imageUrls[i] = ((NodePhoto) nodePhotos.get(i)).getFilepath();
		String path = Environment.getExternalStorageDirectory().toString();
		for (int i = 0; i < localPhotos.size(); i++)
			imageUrls[nodePhotos.size() + i] = "file://" + path + "/LocalPhoto" + ((PhotoRecord) localPhotos.get(i)).id + ".jpg";

		GridView grid = new GridView(getActivity());
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(200);
		grid.setAdapter(new PhotoGridAdapter(this));
		grid.setOnItemClickListener(new PhotoClickListener(this));
		return grid;
	}
}
