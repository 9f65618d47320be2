// Stand-in for the logger factory (org.c.c): hands out loggers that write to android.util.Log.
package org.c;

public final class c {
	private c() {
	}

	/** A logger tagged with the class's simple name. */
	public static b_2 a(Class type) {
		return new b_2(type.getSimpleName());
	}
}
