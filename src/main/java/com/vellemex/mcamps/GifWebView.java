/*
 * A WebView subclass that adds only a protected context constructor.
 */
package com.vellemex.mcamps;

import android.content.Context;
import android.webkit.WebView;

public class GifWebView extends WebView {

	protected GifWebView(Context context) {
		super(context);
	}
}
