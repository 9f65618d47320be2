/*
 * Forwards upload result broadcasts to Upload2. Only the RESULT action is handled, and its boolean
 * result (false when absent) and text (possibly null) are passed to showResult.
 */
package com.vellemex.mcamps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Upload2ResultReceiver extends BroadcastReceiver
{
	final Upload2 upload2;

	public Upload2ResultReceiver(Upload2 upload2)
	{
		this.upload2 = upload2;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("com.vellemex.mcamps.intent.action.RESULT".equals(intent.getAction()))
		{
			boolean result = intent.getBooleanExtra("com.vellemex.mcamps.intent.extra.RESULT", false);
			String text = intent.getStringExtra("com.vellemex.mcamps.intent.extra.TEXT");

			upload2.showResult(result, text);
		}
	}
}
