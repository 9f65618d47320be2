// Stand-in for the osmdroid bonus pack's map item (org.osmdroid.bonuspack.overlays.ExtendedOverlayItem):
// an overlay item (title, description, position, marker and its hotspot) that also carries an image
// for its info window and a related object.
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

public class ExtendedOverlayItem extends OverlayItem {
	private Drawable image;
	private Object relatedObject;

	/** The context is the one the item is shown in; the item keeps nothing from it. */
	public ExtendedOverlayItem(String title, String description, GeoPoint point, Context context) {
		super(title, description, point);
	}

	/** Sets the image shown in the info window. */
	public void setImage(Drawable image) {
		this.image = image;
	}

	/** The image shown in the info window. */
	public Drawable getImage() {
		return image;
	}

	/** Sets the object the item stands for. */
	public void setRelatedObject(Object relatedObject) {
		this.relatedObject = relatedObject;
	}

	/** The object the item stands for. */
	public Object getRelatedObject() {
		return relatedObject;
	}
}
