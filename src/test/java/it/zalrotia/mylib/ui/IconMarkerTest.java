/*
 * Checks, with native graphics so drawing really sets pixels, that an icon marker takes its size
 * from its drawable and paints the normal colour. It also checks that it paints the selected
 * colour while selected, and that drawing fails with a NullPointerException once its bitmap is
 * recycled.
 */
package it.zalrotia.mylib.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import it.zalrotia.mylib.drawables.PoIAnnotationDrawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconMarkerTest {

    private static Bitmap draw(IconMarker marker) {
        // The 40×40 target is larger than the 20-pixel marker, so (10,10) falls inside the icon
        // and (30,30) outside it, where the canvas stays transparent.
        Bitmap target = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        marker.drawIcon(new Canvas(target));
        return target;
    }

    @Test
    public void markerPaintsItsIconAndRepaintsItSelected() {
        PoIAnnotationDrawable drawable = new PoIAnnotationDrawable(Color.RED, Color.BLUE, 20);
        IconMarker marker = new IconMarker("Biblioteca Centrale", "BIB", 45.46, 9.19, 0, Color.RED, drawable);
        assertEquals(20, marker.markerWidth);
        assertEquals(20, marker.markerHeight);

        Bitmap drawn = draw(marker);
        assertEquals(Color.RED, drawn.getPixel(10, 10));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(30, 30));

        marker.setSelected(true);
        assertEquals(Color.BLUE, draw(marker).getPixel(10, 10));
        marker.setSelected(false);
        assertEquals(Color.RED, draw(marker).getPixel(10, 10));

        marker.recycleBitmap();
        assertThrows(NullPointerException.class, () -> draw(marker));
    }
}
