/*
 * Draws a filled, anti-aliased circle as large as its bounds allow, in one of two colours
 * depending on the selected flag. The paint's alpha holds the alpha set from outside. draw blends
 * that alpha with the current colour's alpha and then restores it.
 */
package it.zalrotia.mylib.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Cerchio pieno che segna un punto di interesse; ha un altro colore quando è selezionato.
 */
public class PoIAnnotationDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int colour;
    private final int selectedColour;
    private final int size;
    private boolean selected;

    public PoIAnnotationDrawable(int colour, int selectedColour, int size) {
        this.colour = colour;
        this.selectedColour = selectedColour;
        this.size = size;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // setColor overwrites the alpha with the colour's own, so the external alpha is saved
        // first and multiplied in. For example, external 128 with colour alpha 255 gives
        // 128*255/255 = 128.
        int alpha = paint.getAlpha();
        paint.setColor(selected ? selectedColour : colour);
        paint.setAlpha(alpha * paint.getAlpha() / 255);
        // The radius is half the shorter side, so bounds of 40x20 give a centred circle of radius
        // 10.
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
        // Restoring matters because the next draw reads this alpha as the external one; without
        // it, the blended values would compound.
        paint.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
