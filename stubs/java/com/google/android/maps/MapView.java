// Stand-in for the Google Maps v1 add-on com.google.android.maps (not served by any registry): a FrameLayout that keeps the map centre and zoom
// level and places each child given a GeoPoint at that point's Web-Mercator offset from the centre. No tiles are drawn.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final MapController mController = new MapController(this);
    private GeoPoint mCenter = new GeoPoint(0, 0);
    private int mZoom = 1;

    /**
     * Accepts any Context and needs no API key here, unlike the add-on's MapView, which throws
     * unless it is created inside a MapActivity.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return mController;
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }

    void setZoom(int zoom) {
        mZoom = zoom;
        requestLayout();
    }

    void setCenter(GeoPoint center) {
        mCenter = center;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass centres each map child (gravity = alignment); shift it by its point's offset.
        super.onLayout(changed, left, top, right, bottom);
        double worldSize = 256 * getResources().getDisplayMetrics().density * Math.pow(2, mZoom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof LayoutParams) {
                GeoPoint point = ((LayoutParams) child.getLayoutParams()).point;
                child.offsetLeftAndRight((int) Math.round((mercatorX(point) - mercatorX(mCenter)) * worldSize));
                child.offsetTopAndBottom((int) Math.round((mercatorY(point) - mercatorY(mCenter)) * worldSize));
            }
        }
    }

    private static double mercatorX(GeoPoint p) {
        return p.getLongitudeE6() / 1E6 / 360.0;
    }

    private static double mercatorY(GeoPoint p) {
        double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
        return -Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int CENTER = Gravity.CENTER;

        public GeoPoint point;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height, alignment);
            this.point = point;
        }
    }
}
