/*
 * Mirrors a WebView's page-load progress in a progress dialog and in the activity's own progress
 * indicator. The dialog is shown on every update and dismissed once loading reaches 100.
 */
package com.vellemex.mcamps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
    
    final RegisterUserActivity registerActivity;
    private final ProgressDialog progressDialog;
    private final Activity activity;

    ProgressChromeClient(RegisterUserActivity registerActivity, ProgressDialog progressDialog, Activity activity) {
        this.registerActivity = registerActivity;
        this.progressDialog = progressDialog;
        this.activity = activity;
    }
    
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressDialog.show();
        // Resetting to 0 and then adding newProgress leaves the bar exactly at the new value; for
        // example, 40 shows 40 rather than a running total.
        progressDialog.setProgress(0);
        // Scales the 0–100 progress value by 1000 before passing it to the activity.
        activity.setProgress(newProgress * 1000);
        progressDialog.incrementProgressBy(newProgress);
        if(newProgress==100 && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
}
