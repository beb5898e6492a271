/*
 * Stand-in for the location SDK (a device service, not rebuilt here): one fix, its type and city.
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeNetWorkLocation = 1;
    public static final int TypeNone = 0;

    private final int locType;
    private final String city;

    BDLocation(int locType, String city) {
        this.locType = locType;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }
}
