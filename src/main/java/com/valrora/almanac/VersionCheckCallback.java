package com.valrora.almanac;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.a.a.b.b;
import com.a.a.c.a.d;
import com.a.a.c.h;
import com.valrora.config.AppConfig;
import com.valrora.data.WeatherCalendarUtils;

/**
 * 版本检查回调
 */
class VersionCheckCallback extends d {
    final LoadingActivity activity;

    /**
     * 构造方法
     * 
     * @param loadingActivity
     *            LoadingActivity实例
     */
    VersionCheckCallback(LoadingActivity loadingActivity) {
        this.activity = loadingActivity;
    }

    /**
     * 当请求失败时调用
     * 
     * @param error
     *            失败信息
     * @param message
     *            失败描述
     */
    public void a(b error, String message) {
    }

    /**
     * 当请求结束后调用
     * 
     * @param response
     *            返回结果
     */
    public void a(h response) {
        String result = (String) response.a;
        try {
            // A refresh happens only when the server's "version" is greater than the version of
            // the first cached entry. A malformed body ends in the JSONException catch and
            // changes nothing.
            if (new JSONObject(result).getInt("version") > AppConfig.holidays.get(0).getVersion()) {
                // 说明有新数据，将原来的数据文件删除
                File holidaysFile = new File("/data/data/" + this.activity.getPackageName() + "/shared_prefs",
                        "holidays.xml");
                // The old holidays.xml preferences file is deleted before the new holiday data is
                // fetched, so the fetch starts without it.
                if (holidaysFile.exists()) {
                    holidaysFile.delete();
                }
                WeatherCalendarUtils.fetchHolidayData(this.activity);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
