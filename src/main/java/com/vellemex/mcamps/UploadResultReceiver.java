/*
 * Forwards upload result broadcasts to Upload. Only the RESULT action is handled, and its boolean
 * result (false when absent) and text (possibly null) are passed to showResult.
 */
package com.vellemex.mcamps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UploadResultReceiver extends BroadcastReceiver
{
	final Upload upload;

	public UploadResultReceiver(Upload upload)
	{
		this.upload = upload;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("com.vellemex.mcamps.intent.action.RESULT".equals(intent.getAction()))
		{
			boolean result = intent.getBooleanExtra("com.vellemex.mcamps.intent.extra.RESULT", false);
			String text = intent.getStringExtra("com.vellemex.mcamps.intent.extra.TEXT");

			upload.showResult(result, text);
		}
	}
}
