/*
 * Draws one bitmap at the canvas origin, unscaled, through a dithered and filtered paint. Its
 * intrinsic and minimum sizes are the bitmap's width and height, read once in the constructor, or
 * zero when there is no bitmap. Alpha and colour filter are set on the same paint, so they apply
 * to every later draw.
 */
package it.sephiroth.android.library.imagezoom.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class FastBitmapDrawable extends Drawable {
    protected Bitmap mBitmap;
    protected int mIntrinsicHeight;
    protected Paint mPaint;
    protected int mIntrinsicWidth;

    public FastBitmapDrawable(Bitmap bitmap) {
        this.mBitmap = bitmap;
        // A null bitmap gives a 0 by 0 drawable that draws nothing.
        if (this.mBitmap != null) {
            this.mIntrinsicWidth = this.mBitmap.getWidth();
            this.mIntrinsicHeight = this.mBitmap.getHeight();
        } else {
            this.mIntrinsicWidth = 0;
            this.mIntrinsicHeight = 0;
        }
        this.mPaint = new Paint();
        this.mPaint.setDither(true);
        this.mPaint.setFilterBitmap(true);
    }

    public void draw(Canvas canvas) {
        // A recycled bitmap is skipped, because drawing a recycled bitmap throws.
        if (this.mBitmap != null && !this.mBitmap.isRecycled()) {
            canvas.drawBitmap(this.mBitmap, 0.0f, 0.0f, this.mPaint);
        }
    }

    public int getIntrinsicHeight() {
        return this.mIntrinsicHeight;
    }

    public int getIntrinsicWidth() {
        return this.mIntrinsicWidth;
    }

    public int getMinimumHeight() {
        return this.mIntrinsicHeight;
    }

    public int getMinimumWidth() {
        return this.mIntrinsicWidth;
    }

    public int getOpacity() {
        // The bitmap may contain transparency.
        return PixelFormat.TRANSLUCENT;
    }

    public void setAlpha(int alpha) {
        this.mPaint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.mPaint.setColorFilter(colorFilter);
    }
}
