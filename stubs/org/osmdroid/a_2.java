// Stand-in for osmdroid's default resource proxy (org.osmdroid.a_2): draws the location marker
// bitmaps itself, scaled to the display density.
package org.osmdroid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class a_2 implements d {
	private final float density;

	public a_2(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * person: a 48x48 (times the density) bitmap with a blue dot around (24, 39), the point that
	 * UserLocationOverlay places on the location. direction_arrow: a 40x40 red arrow pointing up,
	 * turned by the location's bearing when drawn.
	 */
	public Bitmap a(e image) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap bitmap;
		if (image == e.person) {
			bitmap = Bitmap.createBitmap(Math.round(48 * density), Math.round(48 * density), Bitmap.Config.ARGB_8888);
			paint.setColor(0xff2060ff);
			new Canvas(bitmap).drawCircle(24 * density, 39 * density, 8 * density, paint);
		} else {
			bitmap = Bitmap.createBitmap(Math.round(40 * density), Math.round(40 * density), Bitmap.Config.ARGB_8888);
			Path arrow = new Path();
			arrow.moveTo(20 * density, 2 * density);
			arrow.lineTo(34 * density, 38 * density);
			arrow.lineTo(20 * density, 30 * density);
			arrow.lineTo(6 * density, 38 * density);
			arrow.close();
			paint.setColor(0xffd02020);
			new Canvas(bitmap).drawPath(arrow, paint);
		}
		return bitmap;
	}

	public float getDensity() {
		return density;
	}
}
