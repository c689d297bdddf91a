// Stand-in for play-services-maps' Circle: the served package needs Google Play services on the
// device. A circle on the stand-in GoogleMap, drawn until remove().
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions options;
    private final Runnable onRemove;
    private boolean visible = true;

    /** onRemove takes the circle off the stand-in map. */
    public Circle(CircleOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public int getFillColor() {
        return options.getFillColor();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        // Asks for no redraw, unlike the real circle, so the change shows at the next draw.
        this.visible = visible;
    }

    public void remove() {
        onRemove.run();
    }
}
