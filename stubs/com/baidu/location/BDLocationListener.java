/*
 * Stand-in for the location SDK (a device service, not rebuilt here): receives a fix.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
