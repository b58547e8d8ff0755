// Stand-in for the AMap (GaoDe) location SDK (com.amap.api.location): only the members the app calls.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
