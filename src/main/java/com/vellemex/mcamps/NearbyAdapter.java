/*
 * Adapter for the sticky-header nearby list over the fragment's markers list. Each marker's
 * category is both its header id and its section index, so it must be 0 to 3 to pick one of the
 * four fixed titles. getHeaderView and the SectionIndexer methods all share that mapping. Rows and
 * headers reuse recycled views through NearbyViewHolder and HeaderViewHolder tags.
 */
package com.vellemex.mcamps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class NearbyAdapter
	extends BaseAdapter
	implements SectionIndexer, StickyListHeadersAdapter
{	
	private LayoutInflater inflater;
	/**
	 * Holds the list passed in, not a copy, so row positions match the ones
	 * MarkerItemClickListener looks up in the fragment's list.
	 */
	List markers;
	private ArrayList sectionTitles;
	
	public NearbyAdapter(Context context, List markers)
	{
		this.inflater = LayoutInflater.from(context);
		this.markers = markers;
		
		sectionTitles = new ArrayList();
		// Titles are indexed by category, e.g. a marker with category 2 sits under ADVENTURES.
		sectionTitles.add(0, "FULL SERVICE CAMPS");
		sectionTitles.add(1, "FREEDOM & BASIC CAMPS");		
		sectionTitles.add(2, "ADVENTURES");
		sectionTitles.add(3, "DEALS");		
	}

    public int getCount()
	{
		return this.markers.size();
	}
	
	@Override
	public long getHeaderId(int position) {
		NearbyMarker marker = (NearbyMarker)markers.get(position);
		return marker.getCategory();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) 
	{
		HeaderViewHolder holder;
		// A null convertView means no recycled header exists, so one is inflated and its holder
		// stored as the tag. Otherwise the tag supplies the cached TextView.
		if (convertView == null) {
			holder = new HeaderViewHolder(this);
			convertView = inflater.inflate(R.layout.header, parent, false);

			holder.title = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		String headerText = (String) sectionTitles.get((int)getHeaderId(position));
		holder.title.setText(headerText);

		return convertView;
	}

	public Object getItem(int position)
	{
		return this.markers.get(position);
	}
	
	public long getItemId(int position) {
        return position;
    }
	
	public int getPositionForSection(int sectionId)
	{
		// Clamps the section to 0..3 before searching, e.g. 7 becomes 3 and -2 becomes 0. The
		// result is the first row with that category, or 0 when no row has it.
		if (sectionId >= sectionTitles.size()) {
			sectionId = sectionTitles.size() - 1;
		} else if (sectionId < 0) {
			sectionId = 0;
		}

		for (int i=0; i < markers.size(); i++) {
			int section = (int) getHeaderId(i);

			if (sectionId == section)
				return i;
		}
		return 0;
	}
	public int getSectionForPosition(int position)
	{
		// Clamps an out-of-range position to the list bounds, then reports that row's category as
		// its section.
		if (position >= markers.size()) {
			position = markers.size() - 1;
		} else if (position < 0) {
			position = 0;
		}
		
		return (int)getHeaderId(position);
	}
	public Object[] getSections()
	{
		return sectionTitles.toArray(new String[sectionTitles.size()]);
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		NearbyViewHolder holder;
		// Same recycling scheme as getHeaderView: views are inflated and looked up only when no
		// recycled row is offered.
		if (convertView == null) {
			holder = new NearbyViewHolder(this);
			convertView = inflater.inflate(R.layout.nearbyitem, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.Title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.Subtitle);
			holder.icon = (ImageView) convertView.findViewById(R.id.Icon);
			holder.distance = (TextView) convertView.findViewById(R.id.Distance);
			holder.direction = (ImageView) convertView.findViewById(R.id.Direction);
			convertView.setTag(holder);
		} else {
			holder = (NearbyViewHolder) convertView.getTag();
		}

		holder.title.setText(((NearbyMarker) markers.get(position)).getName());
		holder.subtitle.setText(((NearbyMarker) markers.get(position)).getSnippet());
		// getIcon supplies the drawable resource id for the row icon.
		holder.icon.setImageResource(((NearbyMarker) markers.get(position)).getIcon());
		// The distance is shown with one decimal in the default locale, e.g. 3.46 becomes "3.5
		// km".
		holder.distance.setText(String.format("%.1f km", ((NearbyMarker) markers.get(position)).getDistance()));
		holder.direction.setImageResource(((NearbyMarker) markers.get(position)).getDirectionIcon());
		
		return convertView;
	}
}
