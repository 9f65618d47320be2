/*
 * Asks the Upload2 it was given to launch the camera when its view is clicked.
 */
package com.vellemex.mcamps;

import android.view.View;

class Upload2StartClickListener implements View.OnClickListener 
{
	final Upload2 upload2;

	Upload2StartClickListener(Upload2 upload2)
	{            
		this.upload2 = upload2;
	}

	public void onClick(View view)
	{
		upload2.launchCamera();
	}
}
