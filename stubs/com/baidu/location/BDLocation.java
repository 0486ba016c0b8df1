/* Stand-in for the Baidu location SDK, which no package registry serves: only the members this app calls. */
package com.baidu.location;

/** A fix and what is known of its place. The Baidu city code has no Android source, so it stays null. */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String cityCode;
    private final String addrStr;

    public BDLocation(int locType, double latitude, double longitude, String city, String cityCode, String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.cityCode = cityCode;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
