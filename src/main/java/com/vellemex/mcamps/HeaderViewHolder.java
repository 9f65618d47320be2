/*
 * Caches the title TextView of a NearbyAdapter section header, so a recycled header skips
 * findViewById.
 */
package com.vellemex.mcamps;

import android.widget.TextView;

class HeaderViewHolder
{
	TextView title;

	final NearbyAdapter adapter;
	
	HeaderViewHolder(NearbyAdapter adapter)
	{
		this.adapter = adapter;
	}
}
