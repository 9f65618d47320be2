// Stand-in for osmdroid's marker hotspot (org.osmdroid.views.overlay.m): which point of a marker
// image sits on the item's position.
package org.osmdroid.views.overlay;

public enum m {
	/** The middle of the image. */
	CENTER,
	/** The middle of the image's bottom edge, as for a pin. */
	BOTTOM_CENTER
}
