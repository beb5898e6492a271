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
            // One fix is enough: store the city, request weather, then stop the client.
            service.city = location.getCity();
            service.requestWeather();
            service.stopLocation();
        }
    }
