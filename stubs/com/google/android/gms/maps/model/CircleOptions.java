// Stand-in for play-services-maps' CircleOptions: the served package needs Google Play services on
// the device. The settings GoogleMap.addCircle makes a circle from.
package com.google.android.gms.maps.model;

import android.graphics.Color;

public final class CircleOptions {
    private LatLng center;
    private double radius;
    private float strokeWidth = 10f;
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.TRANSPARENT;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** In metres. */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }
}
