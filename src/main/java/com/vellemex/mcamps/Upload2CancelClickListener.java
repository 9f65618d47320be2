/*
 * Calls finish on the Upload2 it was given when its view is clicked.
 */
package com.vellemex.mcamps;

import android.view.View;

class Upload2CancelClickListener implements View.OnClickListener 
{
	final Upload2 upload2;

	Upload2CancelClickListener(Upload2 upload2)
	{            
		this.upload2 = upload2;
	}

	public void onClick(View view)
	{
		upload2.finish();
	}
}
