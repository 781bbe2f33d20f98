// Stand-in for the Baidu location SDK (not served by any registry): one-shot fixes from the platform LocationManager.
// requestLocation takes the newest last known fix of gps (when allowed), network and passive, or asks the first enabled
// provider for a single update; the address comes from Geocoder on a worker thread, the coordinates are moved to GCJ-02
// when that type is asked for, and listeners get the result on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mSingleUpdateListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    /**
     * Only sets the flag, so no fix arrives until requestLocation is called. Baidu's client starts
     * locating on start and repeats at the option's scan span.
     */
    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
        mLocationManager.removeUpdates(mSingleUpdateListener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Returns 0 when a fix was requested, 1 when the client is not started. */
    public int requestLocation() {
        // Only 0 and 1 come back here, so a client with no registered listener still gets 0, where
        // Baidu's client returns 2.
        if (!mStarted) {
            return 1;
        }
        String[] providers = mOption.mOpenGps
                ? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER }
                : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };
        Location newest = null;
        for (String provider : providers) {
            try {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (RuntimeException e) {
                // provider missing or permission not granted
            }
        }
        if (newest != null) {
            onFix(newest);
            return 0;
        }
        for (String provider : providers) {
            try {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider) && mLocationManager.isProviderEnabled(provider)) {
                    mLocationManager.requestSingleUpdate(provider, mSingleUpdateListener, Looper.getMainLooper());
                    break;
                }
            } catch (RuntimeException e) {
                // provider missing or permission not granted
            }
        }
        return 0;
    }

    private void onFix(final Location fix) {
        // Only gcj02 converts the coordinates; any other type, bd09ll included, keeps the
        // platform's WGS-84 values, where Baidu's client returns the coordinate type asked for.
        final boolean gcj02 = "gcj02".equalsIgnoreCase(mOption.mCoorType);
        final boolean withAddr = "all".equals(mOption.mAddrType) && Geocoder.isPresent();
        Runnable work = new Runnable() {
            public void run() {
                String addr = withAddr ? geocode(fix) : null;
                double lat = fix.getLatitude();
                double lng = fix.getLongitude();
                if (gcj02) {
                    double[] p = wgs84ToGcj02(lat, lng);
                    lat = p[0];
                    lng = p[1];
                }
                final BDLocation location = new BDLocation(lat, lng, fix.getAccuracy(), addr);
                mHandler.post(new Runnable() {
                    public void run() {
                        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
        };
        if (withAddr) {
            // Geocoder blocks, so it must not run on the main thread.
            new Thread(work, "LocationClient-geocode").start();
        } else {
            work.run();
        }
    }

    private String geocode(Location fix) {
        try {
            List<Address> list = new Geocoder(mContext).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                return null;
            }
            Address address = list.get(0);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                sb.append(address.getAddressLine(i));
            }
            return sb.length() > 0 ? sb.toString() : null;
        } catch (Exception e) {
            return null;
        }
    }

    // WGS-84 to GCJ-02, the published approximation of China's mandated offset; unchanged outside China.
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    static double[] wgs84ToGcj02(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[] { lat, lng };
        }
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        dLat += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        dLat += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        dLat += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        dLng += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        dLng += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        dLng += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[] { lat + dLat, lng + dLng };
    }
}
