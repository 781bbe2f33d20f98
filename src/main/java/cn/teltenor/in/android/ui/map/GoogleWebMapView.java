/*
 * Shows a map page inside a WebView and keeps the map's center and loaded state in step with the
 * page's script. init must be called first. It enables JavaScript, installs the clients, registers
 * a GoogleMapJavascriptInterface under the name "Android" and loads the page with the start center
 * as query parameters. The page then calls back through that interface, which updates mCenter and
 * mIsLoaded on this view and notifies mOnMapLoadedListener when one is set.
 */
package cn.teltenor.in.android.ui.map;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GoogleWebMapView extends WebView {
   
    public static class Point {
        
        private double mLat;
        
        private double mLng;
        
        public Point(double lat, double lng) {
            this.mLat = lat;
            this.mLng = lng;
        }
        
        public void setLat(double lat) {
            mLat = lat;
        }
        
        public void setLng(double lng) {
            mLng = lng;
        }
        
        public double getLat() {
            return mLat;
        }
        
        public double getLng() {
            return mLng;
        }
        
    }
    
    public static interface OnMapCenterChangedListener {
        
        public void onMapCenterChanged(Point point);
        
    }
    
    public static interface OnMapLoadedListener {
        
        public void onMapLoaded(GoogleWebMapView view);
        
    }
    
    /**
     * Set by init, then replaced each time the page reports a new center; it is null until init
     * runs.
     */
    private Point mCenter = null;

    private OnMapLoadedListener mOnMapLoadedListener = null;
    
    private boolean mIsLoaded = false;
    
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
        
    };
    
    private WebViewClient mWebViewClient = new WebViewClient() {
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps every navigation inside this view. Links that start with the
            // map page address are loaded here again, and every other link is dropped.
            if (url != null && url.startsWith("http://maps.example/i/google_map")) {
                view.loadUrl(url);
            }
            return true;
        }
        
    };
    
    public GoogleWebMapView(Context context) {
        super(context);
    }
    
    public GoogleWebMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public GoogleWebMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void init(Point center) {
        mCenter = center;
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(mWebChromeClient);
        setWebViewClient(mWebViewClient);
        
        addJavascriptInterface(new GoogleMapJavascriptInterface(GoogleWebMapView.this), "Android");
        
        // The doubles are formatted with their plain string form, so a center of (39.9, 116.4)
        // gives the query lat=39.9&lng=116.4.
        String url = String.format("http://maps.example/i/google_map?lat=%1$s&lng=%2$s",
                                    center.getLat(), center.getLng());
        loadUrl(url);
    }
    
    public Point getCenter() {
        return mCenter;
    }
    
    public boolean isMapLoaded() {
        return mIsLoaded;
    }
    
    public void onMapCenterChanged(String lat, String lng) {
        // Double.parseDouble throws on null or non-numeric text, so the page must send decimal
        // strings such as "39.9".
        mCenter = new Point(Double.parseDouble(lat), Double.parseDouble(lng));
    }
    
    public void onMapLoaded() {
        mIsLoaded = true;
        if (null != mOnMapLoadedListener) {
            mOnMapLoadedListener.onMapLoaded(GoogleWebMapView.this);
        }
    }
}
