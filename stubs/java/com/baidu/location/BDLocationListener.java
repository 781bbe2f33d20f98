// Stand-in for the Baidu location SDK (not served by any registry): receives fixes from LocationClient on the main thread.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** POI results; this stand-in has no POI search, so it never calls it. */
    void onReceivePoi(BDLocation location);
}
