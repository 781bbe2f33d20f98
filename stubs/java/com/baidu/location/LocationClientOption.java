// Stand-in for the Baidu location SDK (not served by any registry): the request options. GPS use, the coordinate type
// and the address type are honoured; the rest tune Baidu's own location service and have no effect here (every
// request is one-shot, as scan span 0 asks).
package com.baidu.location;

public class LocationClientOption {
    boolean mOpenGps;
    String mCoorType = "gcj02";
    String mAddrType;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    /** "gcj02" (China's offset coordinates), anything else gives the device's WGS-84 coordinates. */
    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /** "all" asks for the address as well. */
    public void setAddrType(String addrType) {
        mAddrType = addrType;
    }

    public void setServiceName(String serviceName) {
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
    }

    /**
     * Ignored in this stub, unlike the Baidu SDK, where a span of at least 1000 ms makes the
     * client locate again at that interval.
     */
    public void setScanSpan(int scanSpan) {
    }

    public void setPriority(int priority) {
    }

    public void setPoiNumber(int poiNumber) {
    }

    public void disableCache(boolean disableCache) {
    }
}
