/*
 * Map marker whose icon is a bitmap rendered from a PoIAnnotationDrawable. The constructor renders
 * the bitmap and takes the marker's width and height from it. drawIcon builds the PaintableIcon
 * gpsSymbol from that bitmap on the first draw, then lets Marker draw it. setSelected re-renders
 * both after changing the drawable's state.
 */
package it.zalrotia.mylib.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import it.zalrotia.mylib.drawables.PoIAnnotationDrawable;
import it.zalrotia.mylib.ui.objects.PaintableIcon;
import it.zalrotia.mylib.view.utils.ViewUtilities;

public class IconMarker extends Marker {

	private Bitmap bitmap = null;
	private PoIAnnotationDrawable drawable = null;
	
		
	public IconMarker(String inTitle, String inType, double inLatitude, double inLongitude, double inAltitude, 
			int inColour, PoIAnnotationDrawable drawable) {
		super(inTitle, inType, inLatitude, inLongitude, inAltitude, inColour);
		this.drawable = drawable;
		this.bitmap = ViewUtilities.drawableToBitmap(drawable);
		this.markerHeight = bitmap.getHeight();
		this.markerWidth = bitmap.getWidth();
	}
	
	/* (non-Javadoc)
	 * @see it.zalrotia.mylib.ui.Marker#drawIcon(android.graphics.Canvas)
	 */
	@Override
	public void drawIcon(Canvas canvas) {
		// After recycleBitmap the bitmap is null, so drawing throws until setSelected renders a
		// new one.
		if (canvas == null || bitmap == null)
			throw new NullPointerException();
		
		if (gpsSymbol == null) {
			gpsSymbol = new PaintableIcon(bitmap,bitmap.getWidth(),bitmap.getHeight());
		}	
		super.drawIcon(canvas);
	}
	
	

	public void recycleBitmap() {
		// recycle frees the pixel memory, and nulling the field stops a second recycle.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void setSelected(boolean isSelected) {
		drawable.setSelected(isSelected);
		// Selection changes how the drawable looks, so both the bitmap and the icon are rebuilt
		// from it. The bitmap it replaces is recycled first.
		recycleBitmap();
		bitmap = ViewUtilities.drawableToBitmap(drawable);
		gpsSymbol = new PaintableIcon(bitmap,bitmap.getWidth(),bitmap.getHeight());
	}
	
	
}
