package com.vellemex.mcamps;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.SiteServer;

/**
 * Starts the stand-in server on a free loopback port, over a copy of the bundled data, and points
 * this JVM's http hosts at it. Loads the bundled data into a fresh database.
 */
class TestSite {
	static SiteServer start() throws IOException {
		File feed = Files.createTempDirectory("feed").toFile();
		feed.deleteOnExit();
		for (File data : new File("src/main/assets/data").listFiles()) {
			Files.copy(data.toPath(), new File(feed, data.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			new File(feed, data.getName()).deleteOnExit();
		}
		SiteServer server = new SiteServer(feed, new File("stubs/site"));
		SiteServer.useAsProxy(server.start(0));
		return server;
	}

	/**
	 * The database and the broadcast manager are singletons that would outlive the app Robolectric
	 * makes for each test: both are forgotten.
	 */
	static void forgetSingletons() throws Exception {
		Field instance = MarkerDatabase.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null)
			((SQLiteOpenHelper) instance.get(null)).close();
		instance.set(null, null);
		Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
		broadcasts.setAccessible(true);
		broadcasts.set(null, null);
	}

	/** A fresh database filled as DataService's first run fills it. */
	static MarkerDatabase loadBundledData() throws Exception {
		forgetSingletons();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, DataService.class);
		Robolectric.buildService(DataService.class, intent).create().get().onHandleIntent(intent);
		return MarkerDatabase.getInstance(app);
	}
}
