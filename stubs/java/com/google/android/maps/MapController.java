// Stand-in for the Google Maps v1 add-on com.google.android.maps (not served by any registry): moves and zooms its MapView.
package com.google.android.maps;

public class MapController {
    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    /**
     * Keeps any level as given, unlike the add-on, whose setZoom clamps it to 1 through 21 and
     * returns the level it set.
     */
    public void setZoom(int zoomLevel) {
        mMapView.setZoom(zoomLevel);
    }

    /** Centres the map on the point at once (there are no tiles to animate). */
    public void animateTo(GeoPoint point) {
        mMapView.setCenter(point);
    }
}
