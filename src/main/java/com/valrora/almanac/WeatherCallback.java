/*
 * Handles the weather request made for MainActivity. A non-empty body is parsed into
 * activity.weathers for the current city, written to the "weathers" preferences and shown on
 * screen. A failure or an empty body shows a toast and falls back to loadWeatherOrShowEmpty. The
 * progress overload and b() do nothing.
 */
package com.valrora.almanac;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.a.a.b.b;
import com.a.a.c.a.d;
import com.a.a.c.h;
import com.valrora.data.WeatherCalendarUtils;

/**
 * 天气数据回调类，根据string，转化成天气数据，然后加到缓存中
 */
class WeatherCallback extends d {

    final MainActivity activity;

    /**
     * 构造方法
     * 
     * @param mainActivity
     *            MainActivity实例
     */
    WeatherCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void a(long current, long total, boolean isUploading) {
    }

    /**
     * 當請求失敗時調用
     * 
     * @param error
     *            失败信息
     * @param message
     *            失败描述
     */
    @Override
    public void a(b error, String message) {
        Toast.makeText(activity, "请求数据失败，请检查网络。", Toast.LENGTH_SHORT).show();
        activity.loadWeatherOrShowEmpty();
    }

    /**
     * 當請求結束後調用的，可以在此驗證或使用返回數據
     * 
     * @param response
     *            返回结果
     */
    @Override
    public void a(h response) {
        String jsonString = (String) response.a;
        // A null or empty body is handled exactly like a request failure.
        if (jsonString != null && !jsonString.equals("")) {
            // 返回结果
            activity.weathers = WeatherCalendarUtils.parseWeatherForecast(jsonString, activity.cityName);
            // 解析工具数据更新天气数据
            SharedPreferences sharedPreferences = activity.getSharedPreferences("weathers", Context.MODE_PRIVATE);
            // A stored "areaID0" marks earlier saved data. In that case the whole file is cleared
            // and committed before saving, so keys from an older save do not survive alongside the
            // new ones.
            String areaId0 = sharedPreferences.getString("areaID0", null);
            if (areaId0 == null) {
                WeatherCalendarUtils.saveWeathers(activity.weathers, activity);
            } else {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.clear();
                edit.commit();
                WeatherCalendarUtils.saveWeathers(activity.weathers, activity);
            }
            // Views are updated only after the new data has been saved.
            activity.updateWeatherViews();
        } else {
            Toast.makeText(activity, "请求数据失败，请检查网络。", Toast.LENGTH_SHORT).show();
            activity.loadWeatherOrShowEmpty();
        }
    }

    @Override
    public void b() {
    }

}
