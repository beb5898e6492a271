package com.valrora.service;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationReceiver implements BDLocationListener {
        final NotificationService service;

        LocationReceiver(NotificationService service) {
            this.service = service;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // One fix with a city is enough: store the city and stop the client. A failed fix keeps
            // the stored city and leaves the client running for its next scan. Either way the
            // weather is requested.
            if (location.getCity() != null) {
                service.city = location.getCity();
                service.stopLocation();
            }
            service.requestWeather();
        }
    }
