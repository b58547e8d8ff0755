// Stand-in for the AMap (GaoDe) location SDK (com.amap.api.location): only the members the app calls.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * There is no location service here: startLocation() reports, on the main thread, the place a test set with
 * setTestLocation, or a location without a fix (empty names) when none is set.
 */
public class AMapLocationClient {
    private static String testProvince;
    private static String testCity;

    private AMapLocationListener listener;
    private boolean started;

    /** Test-only: the place the next locations report; null for none. */
    public static void setTestLocation(String province, String city) {
        testProvince = province;
        testCity = city;
    }

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        final AMapLocation location = testCity != null ? new AMapLocation(testProvince, testCity) : new AMapLocation("", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started && listener != null) listener.onLocationChanged(location);
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
