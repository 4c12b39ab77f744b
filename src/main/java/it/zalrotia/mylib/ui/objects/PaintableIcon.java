/*
 * Draws a bitmap scaled into a fixed width-by-height rectangle at the canvas origin, with
 * filtering for smoother scaling.
 */
package it.zalrotia.mylib.ui.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Icona disegnabile: la bitmap scalata a width x height.
 */
public class PaintableIcon {

    private final Bitmap bitmap;
    private final Rect dest;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public PaintableIcon(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.dest = new Rect(0, 0, width, height);
    }

    public void paint(Canvas canvas) {
        // A null source rect stretches the whole bitmap into dest.
        canvas.drawBitmap(bitmap, null, dest, paint);
    }
}
