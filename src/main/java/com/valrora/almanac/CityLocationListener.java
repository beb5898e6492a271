/*
 * Receives location results and turns a network-based fix into a weather request. The city name is
 * stored on MainActivity, location updates are stopped, and the weather URL is built from it. Any
 * other result shows a failure toast and falls back to loadWeatherOrShowEmpty.
 */
package com.valrora.almanac;

import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.valrora.config.AppConfig;

/**
 * 定位后获取城市名称的回调
 */
class CityLocationListener implements BDLocationListener {
    final MainActivity activity;

    /**
     * 构造方法
     * 
     * @param mainActivity
     *            MainActivity对象
     */
    CityLocationListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * 当定位完成后获取城市名称，然后请求天气数据
     * 
     * @param location
     *            BDLocation对象
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // cityName is overwritten before the check, so after a failed fix it may hold null or a
        // city from a non-network fix.
        activity.cityName = location.getCity();
        // Only TypeNetWorkLocation is accepted; any other fix type goes to the failure branch even
        // when it carries a city.
        if (location.getLocType() == BDLocation.TypeNetWorkLocation && activity.cityName != null) {
            activity.stopLocation();
            // 截取城市名，去掉最后一个字
            String weatherUrl = AppConfig.weatherUrl + activity.cityName.substring(0, activity.cityName.length() - 1);
            activity.requestWeather(weatherUrl);
        } else {
            // Location is stopped in both branches, so a failed fix is not retried here.
            activity.stopLocation();
            Toast.makeText(activity, "定位失败", Toast.LENGTH_SHORT).show();
            activity.loadWeatherOrShowEmpty();
        }

    }
}
