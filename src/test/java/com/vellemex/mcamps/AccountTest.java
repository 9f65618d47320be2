package com.vellemex.mcamps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SiteServer;

/**
 * Account settings (job 13): signing in again shows the user's name and profile picture.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	SiteServer server;

	@Before
	public void startSite() throws Exception {
		server = TestSite.start();
	}

	@After
	public void stopSite() {
		server.stop();
	}

	@Test
	public void signInShowsTheNameAndPicture() throws Exception {
		AccountSettings account = Robolectric.buildActivity(AccountSettings.class).setup().get();
		LoginTest.signIn(account, "kiwi_tramper", "tramping12");
		assertEquals("login ok: kiwi_tramper", LoginTest.message(account));
		assertEquals("kiwi_tramper", LoginTest.prefs().getString("user", null));
		assertEquals("tramping12", LoginTest.prefs().getString("pass", null));
		assertEquals(12, LoginTest.prefs().getInt("userId", 0));
		assertEquals("sites/default/files/pictures/picture-12.jpg", LoginTest.prefs().getString("userPicture", null));

		ImageView picture = (ImageView) account.findViewById(R.id.profileImage);
		for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
	}

	@Test
	public void loginErrors() {
		LoginTest.checkLoginErrors(Robolectric.buildActivity(AccountSettings.class).setup().get());
	}
}
