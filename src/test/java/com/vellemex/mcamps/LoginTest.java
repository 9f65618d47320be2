/*
 * Exercises sign-in, registration, the main menu, account settings, the about screen and sharing
 * an image into the app under Robolectric. A local site server is started before each test and
 * stopped after it. signIn drives the form: it clicks Login, runs the LoginService the click
 * started on the test thread, then idles the main looper so the results reach the screen. Tests
 * check the outcome in the default SharedPreferences, the message view, and the activities the
 * shadow application recorded as started. checkLoginErrors is shared by the login and
 * account-settings screens, which use the same form ids.
 */
package com.vellemex.mcamps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.SiteServer;

/**
 * Sign in, register, the main screen, account settings, about and an image shared into the app, against the stand-in site.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Set in startSite and stopped in stopSite, so each test has its own running server.
	 */
	SiteServer server;

	@Before
	public void startSite() throws Exception {
		server = TestSite.start();
	}

	@After
	public void stopSite() {
		server.stop();
	}

	/**
	 * Sign-in stores user, pass, userId and userPicture here; tests read these keys and seed them.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Fills the form, clicks Login, runs the LoginService the click started, and delivers its results. */
	static void signIn(Activity activity, String user, String pass) {
		((EditText) activity.findViewById(R.id.user)).setText(user);
		((EditText) activity.findViewById(R.id.pass)).setText(pass);
		activity.findViewById(R.id.login).performClick();
		// The next service intent the shadow application recorded; null when the click started no
		// service, and then only the looper is idled.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (started != null) {
			assertEquals(LoginService.class.getName(), started.getComponent().getClassName());
			// onHandleIntent runs synchronously on the test thread, so the request has finished
			// before the looper is idled.
			Robolectric.buildService(LoginService.class, started).create().get().onHandleIntent(started);
		}
		// Runs what the click and the service posted to the main thread before the test reads the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message(Activity activity) {
		return ((TextView) activity.findViewById(R.id.test_message)).getText().toString();
	}

	static void networkOff() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app finds no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static String nextStartedActivity() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Takes the next recorded started activity off the queue; null if none was started.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Checks the form, then its empty-field, no-network and refused-password answers, each saving nothing. */
	static void checkLoginErrors(Activity activity) {
		// The empty password gives the form's message; the next call sends a password the server
		// refuses.
		signIn(activity, "kiwi_tramper", "");
		assertEquals("Please fill out username and password", message(activity));
		signIn(activity, "kiwi_tramper", "wrong");
		assertEquals("Wrong username or password.", message(activity));
		assertFalse(prefs().contains("user"));
		assertFalse(prefs().contains("userId"));
		// The network is switched off last, because it stays off for the rest of the test.
		networkOff();
		// Correct credentials still fail offline: nothing is saved and no activity starts.
		signIn(activity, "kiwi_tramper", "tramping12");
		assertEquals("No Network Connection", message(activity));
		assertFalse(prefs().contains("user"));
		assertNull(nextStartedActivity());
	}

	@Test
	public void signInSavesTheUserAndOpensMain() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		signIn(activity, "roadtrip_jo", "roadtrip27");
		assertEquals("roadtrip_jo", prefs().getString("user", null));
		assertEquals("roadtrip27", prefs().getString("pass", null));
		assertEquals(27, prefs().getInt("userId", 0));
		// The picture path is stored relative, as the server returns it.
		assertEquals("sites/default/files/pictures/picture-27.jpg", prefs().getString("userPicture", null));
		assertEquals(MainActivity.class.getName(), nextStartedActivity());
		// Login finishes itself once main is opened.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loginErrors() {
		checkLoginErrors(Robolectric.buildActivity(LoginActivity.class).setup().get());
	}

	@Test
	public void savedCredentialsOpenMainAtOnce() {
		prefs().edit().putString("user", "kiwi_tramper").putString("pass", "tramping12").commit();
		// create() alone is enough: with user and pass saved, login opens main without showing the
		// form.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).create().get();
		assertEquals(MainActivity.class.getName(), nextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startingSchedulesTheDataAlarm() {
		// Just starting the login screen registers the repeating alarm.
		Robolectric.buildActivity(LoginActivity.class).setup();
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// 10 * 60 * 1000 = 600000 ms, a ten-minute repeat; the pending intent must target
		// DataAlarm.
		assertEquals(10 * 60 * 1000, alarm.getIntervalMs());
		assertEquals(DataAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void registerSavesTheFormUserThenOpensMain() {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		login.get().findViewById(R.id.register).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RegisterUserActivity.class.getName(), started.getComponent().getClassName());
		// Paused here and resumed below, so the test sees what login does when it comes back to
		// the foreground after registering.
		login.pause();

		RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class, started).setup().get();
		WebView web = (WebView) register.findViewById(R.id.webViewRegistration);
		assertEquals("https://roadtrip.example/mobile/registration", shadowOf(web).getLastLoadedUrl());
		((RegisterUserActivity.FormDataInterface) shadowOf(web).getJavascriptInterface("FORMOUT")).processFormData("new_camper", "secret9");
		// The form data alone saves nothing; it is saved when the next page starts.
		assertFalse(prefs().contains("user"));
		// A page start at the site root counts as registration done: the held user and pass are
		// saved and the activity finishes.
		shadowOf(web).getWebViewClient().onPageStarted(web, "https://roadtrip.example/", null);
		assertEquals("new_camper", prefs().getString("user", null));
		assertEquals("secret9", prefs().getString("pass", null));
		assertTrue(register.isFinishing());

		login.resume();
		// On resume, login finds the saved credentials and moves on to main.
		assertEquals(MainActivity.class.getName(), nextStartedActivity());
		assertTrue(login.get().isFinishing());
	}

	@Test
	public void sharedImageWithSavedCredentialsOpensUpload() {
		prefs().edit().putString("user", "kiwi_tramper").putString("pass", "tramping12").commit();
		Uri image = Uri.parse("content://media/external/images/media/7");
		// A share intent carrying an image stream, as another app sends it.
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image);
		Robolectric.buildActivity(LoginActivity.class, send).create();
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Upload.class.getName(), upload.getComponent().getClassName());
		// The stream URI is passed on to Upload unchanged.
		assertEquals(image, upload.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void mainOpensTheFourScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.getListView();
		// List positions 0 to 3 open these screens in this order.
		Class[] screens = { FullMap.class, MyMap.class, AccountSettings.class, About.class };
		for (int i = 0; i < screens.length; i++) {
			// Each started activity is taken off the queue before the next click, so each check
			// pairs with its own click.
			shadowOf(list).performItemClick(i);
			assertEquals(screens[i].getName(), nextStartedActivity());
		}
	}

	@Test
	public void aboutShowsAppNameAndVersion() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals("About mCamps", about.getTitle().toString());
		// Only the start of the text is checked; the rest may vary.
		assertTrue(((TextView) about.findViewById(R.id.text)).getText().toString().startsWith("mCamps version 1.0\n"));
	}

	@Test
	public void accountSettingsShowsTheNameAndPicture() throws Exception {
		// left and resumed before signing in
		AccountSettings account = Robolectric.buildActivity(AccountSettings.class).setup().pause().stop().restart().start().resume().get();
		signIn(account, "kiwi_tramper", "tramping12");
		// On this screen, a successful sign-in shows a message instead of opening main.
		assertEquals("login ok: kiwi_tramper", message(account));
		assertEquals("kiwi_tramper", prefs().getString("user", null));
		assertEquals("tramping12", prefs().getString("pass", null));
		assertEquals(12, prefs().getInt("userId", 0));
		assertEquals("sites/default/files/pictures/picture-12.jpg", prefs().getString("userPicture", null));

		ImageView picture = (ImageView) account.findViewById(R.id.profileImage);
		// The picture arrives from the server off the main thread; polls up to 100 times at 50 ms,
		// idling the looper each time.
		for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A BitmapDrawable holding a bitmap shows that the image was decoded and set.
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());

		// a new user has no picture yet
		signIn(account, "new_camper", "secret9");
		assertEquals("login ok: new_camper", message(account));
		assertEquals(45, prefs().getInt("userId", 0));
	}

	@Test
	public void accountSettingsLoginErrors() {
		// The same error sequence, run against the account-settings form.
		checkLoginErrors(Robolectric.buildActivity(AccountSettings.class).setup().get());
	}
}
