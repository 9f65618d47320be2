/*
 * Starts an upload from a share intent. Only SEND or SEND_MULTIPLE actions go ahead. The selected
 * CampItem's id is then stored on Upload and added to that same intent before startUpload receives
 * it.
 */
package com.vellemex.mcamps;

import android.content.Intent;
import android.view.View;

class UploadSendClickListener implements View.OnClickListener 
{
	final Upload upload;

	UploadSendClickListener(Upload upload)
	{            
		this.upload = upload;
	}

	public void onClick(View view)
	{
		// Get intent and action
		Intent intent = upload.getIntent();
		String action = intent.getAction();

		if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action))
		{	
			// The spinner's items must be CampItem objects for this cast to hold.
			CampItem item = (CampItem)upload.nodeSpinner.getSelectedItem();

			upload.nodeIndex = item.getId();

			intent.putExtra("com.vellemex.mcamps.SELECTED_MARKER_ID", upload.nodeIndex);

			upload.startUpload(intent);
		}      		
	}
}
