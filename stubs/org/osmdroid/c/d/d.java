// Stand-in for osmdroid's stream helper (org.osmdroid.c.d.d): closes a stream, ignoring errors.
package org.osmdroid.c.d;

import java.io.Closeable;
import java.io.IOException;

public final class d {
	private d() {
	}

	public static void a(Closeable stream) {
		try {
			stream.close();
		} catch (IOException e) {
			// nothing more to do with a stream that will not close
		}
	}
}
