/*
 * Shows the registration web page in a WebView and captures the account entered there. After each
 * page loads, formScript is injected so that submitting any form or clicking any button input
 * passes the name and password fields to FormDataInterface, which stores them as user_post and
 * pass_post. When the WebView starts loading one of the site's landing addresses, the stored
 * values are copied to user and pass and the activity closes.
 */
package com.vellemex.mcamps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RegisterUserActivity extends Activity {

	SharedPreferences preferences;
	
	private ValueCallback<Uri> fileUploadCallback;

	/**
	 * The element ids edit-name and edit-pass-pass1 must match the page's form fields, and FORMOUT
	 * must match the interface name given in onCreate.
	 */
	private final String formScript =
	"function parseForm(event) {" +
	"    var user = document.getElementById('edit-name');" +
	"    var pass = document.getElementById('edit-pass-pass1');" +
	"    window.FORMOUT.processFormData(user.value,pass.value);" +
	"}" +
	"for (var form_idx = 0; form_idx < document.forms.length; ++form_idx)" +
	"    document.forms[form_idx].addEventListener('submit', parseForm, false);" +
	"var inputs = document.getElementsByTagName('input');" +
	"for (var i = 0; i < inputs.length; i++) {" +
	"    if (inputs[i].getAttribute('type') == 'button')" +
	"        inputs[i].addEventListener('click', parseForm, false);" +
	"}";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.d("REGISTER", "onActivityResult");
		// Only request code 1 with a pending callback is handled. A cancelled or empty result
		// passes null, and the callback is cleared so it answers once.
		if (requestCode != 1 || fileUploadCallback == null) {
			return;
		}
		Uri result = null;
		if (intent != null && resultCode == RESULT_OK) {
			result = intent.getData();
		}
		fileUploadCallback.onReceiveValue(result);
		fileUploadCallback = null;
	}

	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final ProgressDialog progressDialog = new ProgressDialog(RegisterUserActivity.this);		
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		setContentView(R.layout.registration);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		WebView registrationWebView = (WebView) findViewById(R.id.webViewRegistration);

		registrationWebView.getSettings().setJavaScriptEnabled(true);
		
		registrationWebView.setWebChromeClient(new ProgressChromeClient(this, progressDialog, this));
	
		registrationWebView.setWebViewClient(new CustomWebViewClient());
		registrationWebView.addJavascriptInterface(new FormDataInterface(), "FORMOUT");
		registrationWebView.loadUrl("https://roadtrip.example/mobile/registration");
	}

	
    public class FormDataInterface {
		@JavascriptInterface
		public void processFormData(String user, String pass) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("user_post", user);
			editor.putString("pass_post", pass);
			editor.commit();
		}
	}

	
	public class CustomWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView webView, String url) {
			// Inject the form script into the loaded page
			 webView.loadUrl("javascript:(function() { " + formScript + "})()");		
		}
		
		@Override
		public void onPageStarted( WebView view, String url, Bitmap favicon ) {
			Log.d("REGISTER", url);
			if (url.equalsIgnoreCase("https://roadtrip.example/") ||
				url.equalsIgnoreCase("https://roadtrip.example") ||
				url.equalsIgnoreCase("https://roadtrip.example/content/discover-plan-share")
			  ) {
				// Loading stops so the landing page never shows. The saved form values, or empty
				// strings if none were saved, become the main user and password.
				view.stopLoading();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("user", preferences.getString("user_post", "")); // convert temp. preference (from web form) back to main user
				editor.putString("pass", preferences.getString("pass_post", ""));
				editor.commit();
				finish();
			}
		}
	
	}
}
