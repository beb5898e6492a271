/*
 * Handles the weather request sent by NotificationService.requestWeather: the single-argument a
 * casts the response's a field to a String, parses it into the service's weathers and redraws,
 * while the two-argument a only redraws.
 */
package com.valrora.service;

import android.util.Log;

import com.a.a.c.a.d;
import com.a.a.c.h;
import com.valrora.data.WeatherCalendarUtils;

class WeatherCallback extends d {
        final NotificationService service;

        WeatherCallback(NotificationService service) {
            this.service = service;
        }

        @Override
        public void a(long current, long total, boolean isUploading) {}

        @Override
        public void a(com.a.a.b.b errorType, String content) {
            service.updateNotification();
        }

        @Override
        public void a(h responseInfo) {
            String entity = (String) responseInfo.a;
            // The list is replaced, not merged, and its size decides whether updateNotification
            // adds the expanded weather view.
            service.weathers = WeatherCalendarUtils.parseWeatherForecast(entity, service.city);
            Log.i("NotificationService", "weathers.size" + service.weathers.size());
            service.updateNotification();
        }

        @Override
        public void b() {}
    }
