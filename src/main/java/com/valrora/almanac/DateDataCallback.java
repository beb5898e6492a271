/*
 * Handles the response of the holiday-picture request for LoadingActivity. A non-empty body is
 * parsed into AppConfig.holidayPictures. The entry whose start time equals today's date supplies
 * the loading, week-top and month-top image URLs, which are written onto the activity. Only when
 * all three URLs are set is each one passed to downloadFileIfChanged with its own AppConfig path
 * and tag. The failure overload does nothing.
 */
package com.valrora.almanac;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.a.a.b.b;
import com.a.a.c.a.d;
import com.a.a.c.h;
import com.valrora.bean.StringBean;
import com.valrora.config.AppConfig;
import com.valrora.data.DateUtils;
import com.valrora.data.WeatherCalendarUtils;

/**
 * 一些日期数据回调类
 */
class DateDataCallback extends d {

    /**
     * The activity whose loadingUrl, imageUrl and topUrl fields this callback fills.
     */
    final LoadingActivity activity;

    /**
     * 构造方法
     * 
     * @param loadingActivity
     *            LoadingActivity实例
     */
    DateDataCallback(LoadingActivity loadingActivity) {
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
        // A null or empty body skips parsing and all downloads.
        if (response.a != null) {
            if (!"".equals(response.a)) {
                Log.i("MainActivity", (String) response.a);
                // The loop below reads AppConfig.holidayPictures after this parse call.
                WeatherCalendarUtils.parseHolidayPictures((String) response.a);
                Log.i("MainActivity", String.valueOf(AppConfig.holidayPictures.size()));
                if (AppConfig.holidayPictures.size() > 0) {
                    // Every entry is checked, and each match overwrites the three URLs, so if
                    // several entries fall on today the last one wins.
                    for (int i = 0; i < AppConfig.holidayPictures.size(); i++) {
                        StringBean stringBean = AppConfig.holidayPictures.get(i);
                        String netDate = stringBean.getStartTime();
                        Date date = new Date();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
                        // localDate is only logged; the comparison below uses
                        // DateUtils.getTodayDate instead.
                        String localDate = df.format(date);
                        Log.i("MainActivity", localDate);
                        // Indexes 0, 1 and 2 are read as year, month and day and compared with the
                        // parsed start time.
                        int[] currentDate = DateUtils.getTodayDate();
                        int currentYear = currentDate[0];
                        int currentMonth = currentDate[1];
                        int currentDay = currentDate[2];
                        // getStartTime() must split on "-" into at least three integers. parseInt
                        // drops leading zeros, so "03" becomes 3. Fewer parts or non-numeric parts
                        // throw here.
                        String[] netYearArray = netDate.split("-");
                        int netYear = Integer.parseInt(netYearArray[0]);
                        int netMonth = Integer.parseInt(netYearArray[1]);
                        int netDay = Integer.parseInt(netYearArray[2]);
                        Log.i("currentYear", currentYear + "-" + currentMonth + "-" + currentDay);
                        Log.i("netYear", netYear + "-" + netMonth + "-" + netDay);

                        // The comparison is numeric, so a zero-padded month or day still matches
                        // its unpadded form.
                        if (currentYear == netYear && currentMonth == netMonth && currentDay == netDay) {
                            activity.loadingUrl = stringBean.getLoadingUrl();
                            activity.imageUrl = stringBean.getWeekTopUrl();
                            activity.topUrl = stringBean.getMonthTopUrl();
                        }
                    }
                }
                // If no entry matched, the three fields keep whatever values they held before this
                // call.
                Log.i("MainActivity", "loadingUrl=" + activity.loadingUrl + "-" + activity.imageUrl + "-"
                        + activity.topUrl);
                // All three URLs must be non-null. If any one is missing, none of the images is
                // downloaded.
                if (activity.loadingUrl != null && activity.imageUrl != null && activity.topUrl != null) {
                    // 开始下载图片
                    WeatherCalendarUtils.downloadFileIfChanged(activity, activity.loadingUrl,
                            AppConfig.loadingImagePath, "loadtop");
                    WeatherCalendarUtils.downloadFileIfChanged(activity, activity.imageUrl,
                            AppConfig.weekTopImagePath, "weektop");
                    WeatherCalendarUtils.downloadFileIfChanged(activity, activity.topUrl,
                            AppConfig.monthTopImagePath, "monthtop");
                }
            }

        }
    }
}
