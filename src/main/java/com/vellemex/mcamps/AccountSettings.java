/*
 * Login screen that fills the user and password fields from the default shared preferences and
 * hands the button to LoginClickListener. Login progress comes back through MyResultReceiver to
 * onReceiveResult: code 1 opens a progress dialog, 0 parses the JSON reply, and -1 shows the
 * failure text. A parsed reply yields the session name, session id and user id, starts the profile
 * image download, and stores the credentials, user id and picture path in preferences. The
 * receiver's listener is cleared in onPause and set again in onResume, so results reach this
 * activity only while it is in the foreground.
 */
package com.vellemex.mcamps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSettings extends Activity implements MyResultReceiver.MyReciever {


	private StatusInfo session;
	EditText usernameField;
	EditText passwordField;
	String username;
	String password;
	AccountSettings activity;
	protected ProgressDialog progressDialog;

	MyResultReceiver resultReceiver;
	
	
	private void loadProfileImage(String picture,ImageView profileImage) {
		// Only the file name after the last '/' is kept and fetched from a fixed image folder;
		// "pictures/picture-7.jpg" gives "picture-7.jpg", and a path with no '/' gives lastIndexOf
		// -1, so the whole string is used.
		int pathIndex=picture.lastIndexOf('/');
		String fname=picture.substring(pathIndex+1);
		ProfileImageTask task=new ProfileImageTask(this, profileImage);
		task.execute(new String[]{"http://site.example/sites/default/files/imagecache/top_contributor/pictures/"+fname});
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsettings);
        usernameField=(EditText)findViewById(R.id.user);
        passwordField=(EditText)findViewById(R.id.pass);
        activity=this;
        
        // The Handler binds to the thread running onCreate, the main thread, so results arrive
        // where views can be touched.
        resultReceiver=new MyResultReceiver(new Handler());
        resultReceiver.setListener(this);

        Button button = (Button) findViewById(R.id.login);
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
        usernameField.setText(prefs.getString("user",""));
        passwordField.setText(prefs.getString("pass", ""));
        button.setOnClickListener(new LoginClickListener(this));
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	resultReceiver.setListener(null);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	resultReceiver.setListener(this);
    }

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
        switch (resultCode) {
        // running
        case 1:
        	// Indeterminate and not cancelable, so it stays up until a finished or failed result
        	// dismisses it.
        	progressDialog = ProgressDialog.show(this, "Logging into site.example","Please Wait",true,false);
            break;
        // finished
        case 0:
        	String results = resultData.getString("results");
        	if (results!=null) {
        		TextView messageView = (TextView) findViewById(R.id.test_message);
        		ImageView profileImage = (ImageView) findViewById(R.id.profileImage);
        		try {
					// The reply must hold session_name, sessid and a user object with uid, picture
					// and name; any missing key throws JSONException and the raw reply text is
					// shown instead.
					JSONObject response=new JSONObject(results);
					session=new StatusInfo();
					session.name=response.getString("session_name");
					session.value=response.getString("sessid");
					JSONObject user=response.getJSONObject("user");
					session.uid=user.getInt("uid");
					String picture=user.getString("picture");
					loadProfileImage(picture,profileImage);
					messageView.setText("login ok: "+user.getString("name"));
					// Preferences are written only after every field has parsed, so a partial
					// reply stores nothing.
					SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor edit=prefs.edit();
					edit.putString("user", username);
					edit.putString("pass", password);
					edit.putInt("userId",session.uid);
					edit.putString("userPicture",picture);
					// commit writes synchronously, so the values are on disk before the dialog
					// closes.
					edit.commit();
				} catch (JSONException e) {
					messageView.setText(results);
				}
   	        	progressDialog.dismiss();
        	}
            break;
        // failed
        case -1:
            progressDialog.dismiss();
            TextView messageView = (TextView) findViewById(R.id.test_message);
            // The failure message is carried under Intent.EXTRA_TEXT in the result bundle.
            messageView.setText(resultData.getString(Intent.EXTRA_TEXT));
            break;
        }
	}

    
    
}
