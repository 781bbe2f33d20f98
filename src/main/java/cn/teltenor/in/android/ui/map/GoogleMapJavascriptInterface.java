/*
 * Bridges calls from the map page's script to the GoogleWebMapView given to the constructor; each
 * method passes its arguments on unchanged and does nothing when that view is null.
 */
package cn.teltenor.in.android.ui.map;

import cn.teltenor.in.android.ui.other.JsInterface;

public class GoogleMapJavascriptInterface extends JsInterface {
    
    private GoogleWebMapView mGoogleWebMapView;
    
    public GoogleMapJavascriptInterface(GoogleWebMapView view) {
        mGoogleWebMapView = view;
    }
    
    public void onMapCenterChanged(String lat, String lng) {
        if (null != mGoogleWebMapView) {
            mGoogleWebMapView.onMapCenterChanged(lat, lng);
        }
    }

    public void onMapLoaded() {
        if (null != mGoogleWebMapView) {
            mGoogleWebMapView.onMapLoaded();
        }
    }
}
