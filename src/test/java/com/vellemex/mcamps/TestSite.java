package com.vellemex.mcamps;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.SiteServer;

/**
 * Starts the stand-in server on a free loopback port, over a copy of the bundled data, and points
 * this JVM's http hosts at it.
 */
class TestSite {
	static SiteServer start() throws IOException {
		File feed = Files.createTempDirectory("feed").toFile();
		for (File data : new File("src/main/assets/data").listFiles())
			Files.copy(data.toPath(), new File(feed, data.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		SiteServer server = new SiteServer(feed, new File("stubs/site"));
		SiteServer.useAsProxy(server.start(0));
		return server;
	}
}
