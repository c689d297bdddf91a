// Part of the play-services-maps stand-in (see GoogleMap): the plain view SupportMapFragment shows
// in place of the map tiles. It draws a flat background, the circles and the markers where the
// camera puts them, and hands taps to the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

final class MapCanvasView extends View {
    private static final int PIN_DP = 24;
    GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MapCanvasView(Context context) {
        super(context);
        setClickable(true);
    }

    static int iconWidth(Marker marker, float density) {
        Bitmap b = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
        return b != null ? b.getWidth() : Math.round(PIN_DP * density);
    }

    static int iconHeight(Marker marker, float density) {
        Bitmap b = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
        return b != null ? b.getHeight() : Math.round(PIN_DP * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A fixed colour with no tiles; the style set through GoogleMap.setMapStyle is never
        // applied here.
        canvas.drawColor(Color.rgb(0xE5, 0xE3, 0xDF));
        if (map == null) return;
        Projection projection = map.getProjection();
        for (Circle circle : map.circles) {
            if (!circle.isVisible() || circle.getCenter() == null) continue;
            Point c = projection.toScreenLocation(circle.getCenter());
            float r = (float) (circle.getRadius() * projection.pixelsPerMetre(circle.getCenter().latitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(c.x, c.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(c.x, c.y, r, paint);
        }
        float density = getResources().getDisplayMetrics().density;
        // Info windows are never drawn, so showInfoWindow after a tap has no visible result, and a
        // marker with no icon bitmap is a red dot rather than the real default pin.
        for (Marker marker : map.markers) {
            if (!marker.isVisible() || marker.getPosition() == null) continue;
            Point p = projection.toScreenLocation(marker.getPosition());
            int w = iconWidth(marker, density), h = iconHeight(marker, density);
            float left = p.x - marker.getAnchorU() * w, top = p.y - marker.getAnchorV() * h;
            Bitmap b = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (b != null) {
                canvas.drawBitmap(b, left, top, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                canvas.drawCircle(left + w / 2f, top + h / 2f, w / 2f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && map != null) {
            map.onTap(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
