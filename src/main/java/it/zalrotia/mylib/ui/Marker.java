package it.zalrotia.mylib.ui;

import android.graphics.Canvas;

import it.zalrotia.mylib.ui.objects.PaintableIcon;

/**
 * Punto di interesse con la sua posizione e l'icona da disegnare.
 */
public class Marker {

    protected String title;
    protected String type;
    protected double latitude;
    protected double longitude;
    protected double altitude;
    protected int colour;

    protected int markerHeight;
    protected int markerWidth;
    protected PaintableIcon gpsSymbol;

    public Marker(String title, String type, double latitude, double longitude, double altitude,
            int colour) {
        this.title = title;
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.colour = colour;
    }

    /**
     * Disegna l'icona con l'angolo in alto a sinistra nell'origine del canvas.
     */
    public void drawIcon(Canvas canvas) {
        if (gpsSymbol != null)
            gpsSymbol.paint(canvas);
    }
}
