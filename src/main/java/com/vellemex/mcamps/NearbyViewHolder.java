package com.vellemex.mcamps;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the five views of a nearby row, so NearbyAdapter.getView can rebind a recycled row
 * without findViewById.
 */
class NearbyViewHolder
{
	TextView title;
	TextView subtitle;
	ImageView icon;
	TextView distance;
	ImageView direction;
	
	final NearbyAdapter adapter;
	
	NearbyViewHolder(NearbyAdapter adapter)
	{		
		this.adapter = adapter;
	}
}
