// Stand-in for osmdroid's network-availability check (org.osmdroid.c.b.g).
package org.osmdroid.c.b;

public interface g {
	/** True when the network can be used. */
	boolean a();
}
