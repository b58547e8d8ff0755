// Stand-in for the AMap (GaoDe) location SDK (com.amap.api.location): only the members the app calls.
package com.amap.api.location;

/** A location result: the province and city names, empty when there was no fix. */
public class AMapLocation {
    private final String province;
    private final String city;

    AMapLocation(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
