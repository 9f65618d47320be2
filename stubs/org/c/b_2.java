// Stand-in for the logger (org.c.b_2): hands each message on to android.util.Log.
package org.c;

import android.util.Log;

public class b_2 {
	private final String tag;

	b_2(String tag) {
		this.tag = tag;
	}

	/** Logs a debug message. */
	public void b(String message) {
		Log.d(tag, message);
	}
}
