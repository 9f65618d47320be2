// Stand-in for osmdroid's compass overlay (org.osmdroid.views.overlay.r): the map is always drawn
// with north up, so it shows a fixed north arrow marked "N" in the top-right corner of the map.
package org.osmdroid.views.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import org.osmdroid.views.MapView;

public class r extends j {
	private final Paint paint = new Paint();
	private final Path arrow = new Path();

	public r(Context context) {
		super(new org.osmdroid.a_2(context));
		paint.setAntiAlias(true);
		paint.setColor(0xff202020);
		paint.setTextSize(12 * t);
		paint.setTextAlign(Paint.Align.CENTER);
		// an arrow 20dp high pointing up, its tip at (0, 0)
		arrow.moveTo(0, 0);
		arrow.lineTo(6 * t, 20 * t);
		arrow.lineTo(0, 15 * t);
		arrow.lineTo(-6 * t, 20 * t);
		arrow.close();
	}

	public void a(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow)
			return;
		Rect screen = mapView.getProjection_2().b();
		canvas.save();
		canvas.translate(screen.right - 20 * t, screen.top + 22 * t);
		canvas.drawText("N", 0, -4 * t, paint);
		canvas.drawPath(arrow, paint);
		canvas.restore();
	}
}
