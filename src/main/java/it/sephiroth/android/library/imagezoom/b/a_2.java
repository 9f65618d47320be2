package it.sephiroth.android.library.imagezoom.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Drawable that paints a bitmap at the origin at its natural pixel size.
 */
public class a_2 extends Drawable {
    protected Bitmap a;
    protected int d;
    protected Paint b;
    protected int c;

    public a_2(Bitmap bitmap) {
        this.a = bitmap;
        // A null bitmap gives a 0x0 drawable, and draw then paints nothing.
        if (this.a != null) {
            this.c = this.a.getWidth();
            this.d = this.a.getHeight();
        } else {
            this.c = 0;
            this.d = 0;
        }
        this.b = new Paint();
        this.b.setDither(true);
        // Bitmap filtering smooths the image when the canvas scales it.
        this.b.setFilterBitmap(true);
    }

    public void draw(Canvas canvas) {
        // Drawing a recycled bitmap throws, so it is skipped.
        if (this.a != null && !this.a.isRecycled()) {
            canvas.drawBitmap(this.a, 0.0f, 0.0f, this.b);
        }
    }

    public int getIntrinsicHeight() {
        return this.d;
    }

    public int getIntrinsicWidth() {
        return this.c;
    }

    public int getMinimumHeight() {
        return this.d;
    }

    public int getMinimumWidth() {
        return this.c;
    }

    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since the bitmap may contain transparency.
        return -3;
    }

    public void setAlpha(int i) {
        this.b.setAlpha(i);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.b.setColorFilter(colorFilter);
    }
}
