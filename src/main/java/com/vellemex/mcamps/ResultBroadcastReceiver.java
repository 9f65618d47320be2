/*
 * Forwards photo import results to a FragmentTabsPager. Only intents with the RESULT action are
 * handled, and they pass the boolean RESULT extra (false when absent) and the TEXT extra to
 * onPhotoImported.
 */
package com.vellemex.mcamps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ResultBroadcastReceiver extends BroadcastReceiver {
	final FragmentTabsPager pager;

	public ResultBroadcastReceiver(FragmentTabsPager pager) {
		super();
		this.pager = pager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// check result

		final String resultAction = "com.vellemex.mcamps.intent.action.RESULT";
		final String textExtra = "com.vellemex.mcamps.intent.extra.TEXT";
		final String resultExtra = "com.vellemex.mcamps.intent.extra.RESULT";
		if (resultAction.equals(intent.getAction()))
			pager.onPhotoImported(intent.getBooleanExtra(resultExtra, false),
					intent.getStringExtra(textExtra));
	}
}
