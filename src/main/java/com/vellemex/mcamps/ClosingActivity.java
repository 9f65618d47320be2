/*
 * Ends itself with finish inside onCreate, before any content view is set, so nothing is shown.
 */
package com.vellemex.mcamps;

import android.app.Activity;
import android.os.Bundle;

/**
 * Runs once, closes immediately.
 */
public class ClosingActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		finish();
	}
}
