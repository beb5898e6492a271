/*
 * Stand-in for the location SDK (a device service, not rebuilt here). requestLocation() on a
 * started client delivers one fix to the registered listeners on the main looper: a network fix
 * whose city is the system property location.city, or, without that property, a failed fix with
 * no city.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (!started) {
            return;
        }
        String city = System.getProperty("location.city");
        final BDLocation location = city == null ? new BDLocation(BDLocation.TypeNone, null)
                : new BDLocation(BDLocation.TypeNetWorkLocation, city);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
