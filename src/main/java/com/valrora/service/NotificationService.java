/*
 * Keeps an ongoing foreground notification showing the current week's lunar and holiday text and,
 * once a forecast is held, an expanded view with up to four days of weather. onStartCommand builds
 * a location client whose LocationReceiver stores the city and calls requestWeather. That call
 * either redraws at once (no city or no network) or sends a request whose WeatherCallback fills
 * weathers and redraws. updateNotification rebuilds the small view on every call and, on API 16
 * and up, attaches buildExpandedView, which reads the sdf and nowDate fields it has just set.
 * calendarData is loaded in onCreate, reloaded by dailyDataUpdate and passed to every lunar
 * lookup.
 */
package com.valrora.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.a.a.c.b.d;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valrora.adapter.LunarDate;
import com.valrora.bean.MixedFieldBean;
import com.valrora.config.AppConfig;
import com.valrora.data.DateUtils;
import com.valrora.data.WeatherCalendarUtils;
import com.valrora.almanac.MainActivity;
import com.valrora.almanac.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationService extends Service {

    /**
     * Id of the notification now shown; updateNotification cancels it and posts the next one under
     * id + 1, so the first post uses 2.
     */
    int notificationId = 1;
    /**
     * Forecast entries, cast to MixedFieldBean where read. WeatherCallback replaces the whole
     * list, a non-empty list is what makes updateNotification add the expanded view, and indexes 0
     * to 3 fill the four weather slots.
     */
    List weathers = new ArrayList();
    public NotificationManager notificationManager;
    private DateTimeReceiver dateReceiver;
    private boolean isshow = true;

    /**
     * Null until startLocation runs, and set back to null when stopLocation stops a started
     * client; onStartCommand dereferences it right after startLocation.
     */
    public LocationClient mLocationClient = null;

    /**
     * Set by LocationReceiver from a fix; while it is null, requestWeather skips the network
     * request. WeatherCallback also passes it to the forecast parser.
     */
    String city;
    /**
     * Assigned at the top of each updateNotification call and reused by buildExpandedView to find
     * today's cell.
     */
    private SimpleDateFormat sdf;
    /**
     * Holiday data handed to each LunarDate.getLunarText call; it is only as fresh as the last
     * onCreate or dailyDataUpdate.
     */
    private List calendarData;
    /**
     * Today's date split on '-' into year, month and day strings; buildExpandedView reads the
     * first two for its header.
     */
    private String[] nowDate;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Loaded before any redraw so the first updateNotification already has holiday data for
        // the lunar lookups.
        calendarData = WeatherCalendarUtils.loadHolidays(this);

        dateReceiver = new DateTimeReceiver(this);

        // The receiver is registered for date and time changes here and unregistered in onDestroy,
        // so the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        this.registerReceiver(dateReceiver, filter);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.weeknotification, null);
        TextView textView = (TextView) view.findViewById(R.id.week2);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(dateReceiver);
        // Stops a started client so no further fixes reach LocationReceiver, which would otherwise
        // call back into this destroyed service.
        stopLocation();
    }

    public void stopLocation() {
        // A client that exists but was never started keeps its reference here; startLocation
        // replaces it anyway.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    public PendingIntent createPendingIntent(int flags) {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK is needed to start an activity from a service context, and SINGLE_TOP reuses
        // MainActivity when it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with the same intent yields the same PendingIntent each call, so
        // FLAG_UPDATE_CURRENT, as updateNotification passes, updates it in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
        return pendingIntent;
    }

    /**
     * Each start builds a fresh location client, stopping one still running. startLocation must
     * run first because it assigns mLocationClient.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startLocation(this);
        // Scanning starts with the options set in startLocation; each fix is delivered to the
        // LocationReceiver registered there.
        mLocationClient.start();
        mLocationClient.requestLocation();
        // The superclass return value is kept, so restart behaviour is the Service default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * On a day change: the day's request, the holiday list again, and a new location client in
     * place of the old one.
     */
    public void dailyDataUpdate(Context context) {
        WeatherCalendarUtils.requestDailyData(context);
        calendarData = WeatherCalendarUtils.loadHolidays(context);
        // startLocation builds, configures and registers the client; start is not called on it
        // here.
        startLocation(context);
    }

    /**
     * Low-power network location with address data, so LocationReceiver can read the city. A
     * client still running is stopped first.
     */
    private void startLocation(Context mContext) {
        stopLocation();
        mLocationClient = new LocationClient(mContext.getApplicationContext());
        LocationClientOption clientOption = new LocationClientOption();
        clientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，设置定位模式，高精度，低功耗，仅设备
        clientOption.setTimeOut(5000);//可选，设置定位超时时间，int类型，单位ms
        clientOption.setOpenGps(false);//可选，设置是否使用gps
        clientOption.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型
        // 1000 * 60 * 60 * 6 = 21,600,000 ms, one scan every six hours once the client is started.
        clientOption.setScanSpan(1000 * 60 * 60 * 6);//可选，设置发起定位请求的间隔，int类型，单位ms
        clientOption.setIsNeedAddress(true);//可选，设置是否需要地址信息
        clientOption.setNeedDeviceDirect(true);  //可选，设置是否需要设备方向结果
        mLocationClient.setLocOption(clientOption);
        // Each new client gets its own LocationReceiver bound to this service.
        mLocationClient.registerLocationListener(new LocationReceiver(this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is used through startService, as
        // ServiceBroadcastReceiver does.
        return null;
    }

    /**
     * Runtime API level, compared with JELLY_BEAN before bigContentView is set.
     */
    public static int getSdkVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }


    public void requestWeather() {
        boolean networkAvailable = WeatherCalendarUtils.isNetworkAvailable(this);
        // Without a city or a network the notification is still redrawn, using whatever forecast
        // is already in weathers.
        if (city == null || !networkAvailable) {
            updateNotification();
            return;
        }
        com.a.a.a_2 client = new com.a.a.a_2();
        // The last character of city is dropped before it is appended to AppConfig.weatherUrl,
        // e.g. a four-character city sends its first three; an empty city would make substring
        // throw StringIndexOutOfBoundsException.
        String url = AppConfig.weatherUrl + city.substring(0, city.length() - 1);
        // WeatherCallback receives the outcome: one callback stores the parsed forecast in
        // weathers and redraws, another only redraws.
        client.a(d.GET, url, new WeatherCallback(this));
    }

    @SuppressLint("NewApi")
    public void updateNotification() {
        // sdf and nowDate are fields because buildExpandedView, called further down, reads them.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // A new RemoteViews on each call, so colours and backgrounds from an earlier day never
        // carry over; cells not set below keep the layout's defaults.
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.weeknotification);
        Intent intent = new Intent();
        Date toDay = new Date();
        nowDate = sdf.format(toDay).split("-");

        // Each date must be in yyyy-MM-dd form: it is split on '-' into three ints here and
        // compared with sdf's output below to find today.
        List<String> weekDate = DateUtils.getWeekDates(toDay);
        for (int i = 0; i < weekDate.size(); i++) {
            String nowDate = weekDate.get(i);
            String[] days = nowDate.split("-");
            int y1 = Integer.parseInt(days[0]);
            int m1 = Integer.parseInt(days[1]);
            int d1 = Integer.parseInt(days[2]);
            // lunarText is dot-separated: marker.lunar.detail when the first part is 休 or 班,
            // otherwise lunar.detail.
            String lunarText = LunarDate.getLunarText(y1, m1, d1, this, calendarData);
            SpannableString str;
            String lunar;
            if (lunarText.split("\\.")[0].equals("休") || lunarText.split("\\.")[0].equals("班")) {
                String marker = lunarText.split("\\.")[0];
                lunar = lunarText.split("\\.")[1];
                String detail = lunarText.split("\\.")[2];
                // Cells are numbered 1 to 7 here; 班 gets red text, 休 keeps the layout colour, and
                // a day with no marker leaves its marker view unset.
                switch (i + 1) {
                    case 1:
                        view.setTextViewText(R.id.id_week1_isHoliday, marker);
                        if (marker.equals("班")) {
                            view.setTextColor(R.id.id_week1_isHoliday, Color.RED);
                        }
                        break;
                    case 2:
                        view.setTextViewText(R.id.id_week2_isHoliday, marker);
                        if (marker.equals("班")) {
                            view.setTextColor(R.id.id_week2_isHoliday, Color.RED);
                        }
                        break;
                    case 3:
                        view.setTextViewText(R.id.id_week3_isHoliday, marker);
                        if (marker.equals("班")) {
                            view.setTextColor(R.id.id_week3_isHoliday, Color.RED);
                        }
                        break;
                    case 4:
                        view.setTextViewText(R.id.id_week4_isHoliday, marker);
                        if (marker.equals("班")) {
                            view.setTextColor(R.id.id_week4_isHoliday, Color.RED);
                        }
                        break;
                    case 5:
                        view.setTextViewText(R.id.id_week5_isHoliday, marker);
                        if (marker.equals("班")) {
                            view.setTextColor(R.id.id_week5_isHoliday, Color.RED);
                        }
                        break;
                    case 6:
                        view.setTextViewText(R.id.id_week6_isHoliday, marker);
                        if (marker.equals("班")) {
                            view.setTextColor(R.id.id_week6_isHoliday, Color.RED);
                        }
                        break;
                    case 7:
                        view.setTextViewText(R.id.id_week7_isHoliday, marker);
                        if (marker.equals("班")) {
                            view.setTextColor(R.id.id_week7_isHoliday, Color.RED);
                        }
                        break;
                }
                String name = lunar + "\n" + detail;
                str = new SpannableString(name);
                // marker is one character, so this span starts at 0 and covers the lunar line.
                str.setSpan(new RelativeSizeSpan(1.2f), marker.length() - 1, lunar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // For lunarText exactly marker.lunar.detail its length is lunar + detail + 3 while
                // name is lunar + detail + 1, so lunarText.length() - 2 is the end of name: a
                // 2-character lunar and 2-character detail give 7 - 2 = 5. This span starts after
                // the newline and shrinks the detail line.
                str.setSpan(new RelativeSizeSpan(0.65f), lunar.length() + 1, lunarText.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Details not in AppConfig.lunarDayNames are shown in red.
                if (!AppConfig.lunarDayNames.contains(detail)) {
                    str.setSpan(new ForegroundColorSpan(Color.RED), lunar.length() + 1, lunarText.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                lunar = lunarText.split("\\.")[0];
                String detail = lunarText.split("\\.")[1];
                String name = lunar + "\n" + detail;
                str = new SpannableString(name);
                // Without a marker lunarText is lunar.detail, the same length as name, so
                // lunarText.length() ends exactly at name's end; the smaller span here starts at
                // the newline itself.
                str.setSpan(new RelativeSizeSpan(1.2f), 0, lunar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new RelativeSizeSpan(0.65f), lunar.length(), lunarText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!AppConfig.lunarDayNames.contains(detail)) {
                    str.setSpan(new ForegroundColorSpan(Color.RED), lunar.length() + 1, lunarText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Today is matched by string equality with the yyyy-MM-dd form; its cell gets the cur
            // background and highlightText recolours its detail line.
            if (sdf.format(new Date()).equals(weekDate.get(i))) {
                switch (i) {
                    case 0:
                        view.setInt(R.id.week1, "setBackgroundResource", R.drawable.cur);
                        highlightText(lunarText, str, lunar);
                        break;
                    case 1:
                        view.setInt(R.id.week2, "setBackgroundResource", R.drawable.cur);
                        highlightText(lunarText, str, lunar);
                        break;
                    case 2:
                        view.setInt(R.id.week3, "setBackgroundResource", R.drawable.cur);
                        highlightText(lunarText, str, lunar);
                        break;
                    case 3:
                        view.setInt(R.id.week4, "setBackgroundResource", R.drawable.cur);
                        highlightText(lunarText, str, lunar);
                        break;
                    case 4:
                        view.setInt(R.id.week5, "setBackgroundResource", R.drawable.cur);
                        highlightText(lunarText, str, lunar);
                        break;
                    case 5:
                        view.setInt(R.id.week6, "setBackgroundResource", R.drawable.cur);
                        highlightText(lunarText, str, lunar);
                        break;
                    case 6:
                        view.setInt(R.id.week7, "setBackgroundResource", R.drawable.cur);
                        highlightText(lunarText, str, lunar);
                        break;
                }
            }
            // Dates past the seventh have no case and are not shown; fewer than seven leave the
            // remaining cells as the layout has them.
            switch (i) {
                case 0:
                    view.setTextViewText(R.id.week1, str);
                    break;
                case 1:
                    view.setTextViewText(R.id.week2, str);
                    break;
                case 2:
                    view.setTextViewText(R.id.week3, str);
                    break;
                case 3:
                    view.setTextViewText(R.id.week4, str);
                    break;
                case 4:
                    view.setTextViewText(R.id.week5, str);
                    break;
                case 5:
                    view.setTextViewText(R.id.week6, str);
                    break;
                case 6:
                    view.setTextViewText(R.id.week7, str);
                    break;
            }

        }
        // setDefaults(0) turns off the default sound, vibration and lights, and the ticker is
        // null, so the frequent redraws stay quiet.
        builder.setContent(view).setContentIntent(createPendingIntent(PendingIntent.FLAG_UPDATE_CURRENT)).setWhen(System.currentTimeMillis()).setTicker(null).setDefaults(0).setOngoing(true).setSmallIcon(R.drawable.icon);
        Notification build = builder.getNotification();
        // The assignment replaces every flag the builder set with FLAG_ONGOING_EVENT alone.
        build.flags = Notification.FLAG_ONGOING_EVENT;
        build.contentView = view;
        // bigContentView exists from API 16 on, and the expanded view is added only once weathers
        // holds at least one entry.
        if (getSdkVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (weathers != null && weathers.size() > 0) {
                build.bigContentView = buildExpandedView();
            }
        }
        // The old id is cancelled and the notification reposted under the next id: 1 then 2 on the
        // first call, 2 then 3 on the second.
        notificationManager.cancel(notificationId);
        notificationId = notificationId + 1;
        notificationManager.notify(notificationId, build);
        // startForeground uses the same new id, so the foreground notification is the one just
        // posted.
        startForeground(notificationId, build); //设为前台服务
    }

    /**
     * Needs sdf and nowDate to have been set by updateNotification first, which is where it is
     * called. The week grid is built as in the small view but with the expand ids, followed by up
     * to four forecast slots.
     */
    public RemoteViews buildExpandedView() {
        RemoteViews view = new RemoteViews(getPackageName(), R.layout.expand_notification);

                Date toDay = new Date();
                // parseInt drops a leading zero, so month "03" shows as 3 before the 月 suffix; the
                // year string is used unchanged.
                view.setTextViewText(R.id.id__notification_expand_month,Integer.parseInt(nowDate[1])+"月");
                view.setTextViewText(R.id.id__notification_expand_year,nowDate[0]+"年");
                List<String> weekDate = DateUtils.getWeekDates(toDay);
                for (int i = 0; i < weekDate.size(); i++) {
                    String nowDate = weekDate.get(i);
                    String[] days = nowDate.split("-");
                    int y1 = Integer.parseInt(days[0]);
                    int m1 = Integer.parseInt(days[1]);
                    int d1 = Integer.parseInt(days[2]);
                    String lunarText = LunarDate.getLunarText(y1, m1, d1, this, calendarData);
                    SpannableString str;
                    String lunar;
                    if (lunarText.split("\\.")[0].equals("休") || lunarText.split("\\.")[0].equals("班")) {
                        String marker = lunarText.split("\\.")[0];
                        lunar = lunarText.split("\\.")[1];
                        String detail = lunarText.split("\\.")[2];
                        switch (i + 1) {
                            case 1:
                                view.setTextViewText(R.id.id_expandweek1_isHoliday, marker);
                                if (marker.equals("班")) {
                                    view.setTextColor(R.id.id_expandweek1_isHoliday, Color.RED);
                                }
                                break;
                            case 2:
                                view.setTextViewText(R.id.id_expandweek2_isHoliday, marker);
                                if (marker.equals("班")) {
                                    view.setTextColor(R.id.id_expandweek2_isHoliday, Color.RED);
                                }
                                break;
                            case 3:
                                view.setTextViewText(R.id.id_expandweek3_isHoliday, marker);
                                if (marker.equals("班")) {
                                    view.setTextColor(R.id.id_expandweek3_isHoliday, Color.RED);
                                }
                                break;
                            case 4:
                                view.setTextViewText(R.id.id_expandweek4_isHoliday, marker);
                                if (marker.equals("班")) {
                                    view.setTextColor(R.id.id_expandweek4_isHoliday, Color.RED);
                                }
                                break;
                            case 5:
                                view.setTextViewText(R.id.id_expandweek5_isHoliday, marker);
                                if (marker.equals("班")) {
                                    view.setTextColor(R.id.id_expandweek5_isHoliday, Color.RED);
                                }
                                break;
                            case 6:
                                view.setTextViewText(R.id.id_expandweek6_isHoliday, marker);
                                if (marker.equals("班")) {
                                    view.setTextColor(R.id.id_expandweek6_isHoliday, Color.RED);
                                }
                                break;
                            case 7:
                                view.setTextViewText(R.id.id_expandweek7_isHoliday, marker);
                                if (marker.equals("班")) {
                                    view.setTextColor(R.id.id_expandweek7_isHoliday, Color.RED);
                                }
                                break;
                        }
                        String name = lunar + "\n" + detail;
                        str = new SpannableString(name);
                        // Same spans as the small view: the end lunarText.length() - 2 is the
                        // length of name.
                        str.setSpan(new RelativeSizeSpan(1.2f), marker.length() - 1, lunar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        str.setSpan(new RelativeSizeSpan(0.65f), lunar.length() + 1, lunarText.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (!AppConfig.lunarDayNames.contains(detail)) {
                            str.setSpan(new ForegroundColorSpan(Color.RED), lunar.length() + 1, lunarText.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        lunar = lunarText.split("\\.")[0];
                        String detail = lunarText.split("\\.")[1];
                        String name = lunar + "\n" + detail;
                        str = new SpannableString(name);
                        // As in the small view, an unmarked lunarText has the same length as name.
                        str.setSpan(new RelativeSizeSpan(1.2f), 0, lunar.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        str.setSpan(new RelativeSizeSpan(0.65f), lunar.length(), lunarText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (!AppConfig.lunarDayNames.contains(detail)) {
                            str.setSpan(new ForegroundColorSpan(Color.RED), lunar.length() + 1, lunarText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    // Same highlight rule as the small view, using the sdf field set by
                    // updateNotification.
                    if (sdf.format(new Date()).equals(weekDate.get(i))) {
                        switch (i) {
                            case 0:
                                view.setInt(R.id.id_expand_week1, "setBackgroundResource", R.drawable.cur);
                                highlightText(lunarText, str, lunar);
                                break;
                            case 1:
                                view.setInt(R.id.id_expand_week2, "setBackgroundResource", R.drawable.cur);
                                highlightText(lunarText, str, lunar);
                                break;
                            case 2:
                                view.setInt(R.id.id_expand_week3, "setBackgroundResource", R.drawable.cur);
                                highlightText(lunarText, str, lunar);
                                break;
                            case 3:
                                view.setInt(R.id.id_expand_week4, "setBackgroundResource", R.drawable.cur);
                                highlightText(lunarText, str, lunar);
                                break;
                            case 4:
                                view.setInt(R.id.id_expand_week5, "setBackgroundResource", R.drawable.cur);
                                highlightText(lunarText, str, lunar);
                                break;
                            case 5:
                                view.setInt(R.id.id_expand_week6, "setBackgroundResource", R.drawable.cur);
                                highlightText(lunarText, str, lunar);
                                break;
                            case 6:
                                view.setInt(R.id.id_expand_week7, "setBackgroundResource", R.drawable.cur);
                                highlightText(lunarText, str, lunar);
                                break;
                        }
                    }
                    switch (i) {
                        case 0:
                            view.setTextViewText(R.id.id_expand_week1, str);
                            break;
                        case 1:
                            view.setTextViewText(R.id.id_expand_week2, str);
                            break;
                        case 2:
                            view.setTextViewText(R.id.id_expand_week3, str);
                            break;
                        case 3:
                            view.setTextViewText(R.id.id_expand_week4, str);
                            break;
                        case 4:
                            view.setTextViewText(R.id.id_expand_week5, str);
                            break;
                        case 5:
                            view.setTextViewText(R.id.id_expand_week6, str);
                            break;
                        case 6:
                            view.setTextViewText(R.id.id_expand_week7, str);
                            break;
                    }

                }

        // Only indexes 0 to 3 have slots; further entries are read but not shown.
        if (weathers.size() > 0) {
            for (int i = 0; i < weathers.size(); i++) {
                int year = ((MixedFieldBean) weathers.get(i)).getYear();
                int month = ((MixedFieldBean) weathers.get(i)).getMonth();
                int day = ((MixedFieldBean) weathers.get(i)).getDay();
                // The date string is not zero-padded, e.g. month 3 and day 5 give "…-3-5"; it is
                // computed for every entry but used only by the third and fourth slots.
                String weekStr = DateUtils.getWeekdayName(year + "-" + month + "-" + day);
                switch (i) {
                    case 0:
                        // The first two slots use fixed labels for today and tomorrow rather than
                        // the computed weekday name.
                        view.setTextViewText(R.id.notification_weatherTime1, "今天");
                        setWeatherImage(view, R.id.notification_weather_image1, (MixedFieldBean) weathers.get(i));
                        setTemperature(view, R.id.notification_temp1, (MixedFieldBean) weathers.get(i));
                        break;
                    case 1:
                        view.setTextViewText(R.id.notification_weatherTime2, "明天");
                        setWeatherImage(view, R.id.notification_weather_image2, (MixedFieldBean) weathers.get(i));
                        setTemperature(view, R.id.notification_temp2, (MixedFieldBean) weathers.get(i));
                        break;
                    case 2:
                        view.setTextViewText(R.id.notification_weatherTime3, weekStr);
                        setWeatherImage(view, R.id.notification_weather_image3, (MixedFieldBean) weathers.get(i));
                        setTemperature(view, R.id.notification_temp3, (MixedFieldBean) weathers.get(i));
                        break;
                    case 3:
                        view.setTextViewText(R.id.notification_weatherTime4, weekStr);
                        setWeatherImage(view, R.id.notification_weather_image4, (MixedFieldBean) weathers.get(i));
                        setTemperature(view, R.id.notification_temp4, (MixedFieldBean) weathers.get(i));
                        break;
                }

            }
        }

        return view;
    }

    public void setWeatherImage(RemoteViews view, int viewId, MixedFieldBean weather) {
        // Maps the entry's weather text to a drawable through WeatherCalendarUtils.getWeatherIcon.
        int icon = WeatherCalendarUtils.getWeatherIcon(weather.getWeather());
        view.setImageViewResource(viewId, icon);
    }

    public void setTemperature(RemoteViews view, int viewId, MixedFieldBean weather) {
        // Example: minTemp 5 and maxTemp 12 give "5~12°".
        String temperature = weather.getMinTemp() + "~" + weather.getMaxTemp() + "°";
        view.setTextViewText(viewId, temperature);
    }

    // 当天的第二行文字改为白色，休/班日不含末尾两个字符
    public void highlightText(String lunarText, SpannableString str, String lunar) {
        // A marked lunarText has two more characters (marker and its dot) than name, so both
        // branch ends fall at the end of name and the white span covers the whole detail line.
        if (!lunarText.split("\\.")[0].equals("休") && !lunarText.split("\\.")[0].equals("班")) {
            str.setSpan(new ForegroundColorSpan(Color.WHITE), lunar.length() + 1, lunarText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            str.setSpan(new ForegroundColorSpan(Color.WHITE), lunar.length() + 1, lunarText.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
