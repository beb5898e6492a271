/*
 * Reacts to four broadcasts sent to MainActivity: a "gridview_action" carrying a "date" extra,
 * network connectivity changes, a manually set system time, and a change of date. A selected date
 * is converted to a lunar date and shown in the month header label. A new connection starts or
 * re-requests location through the activity's location client. A time or date change rebuilds the
 * week adapter, refreshes the month pager, starts an update thread when the network is up, and
 * redraws the calendar. All state is shared through the activity's fields and the static
 * MainActivity.flag.
 */
package com.valrora.almanac;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.valrora.adapter.LunarDate;
import com.valrora.adapter.WeekCalendarAdapter;
import com.valrora.data.UpdateManager;
import com.valrora.data.WeatherCalendarUtils;

/**
 * 监听GridView日期选中、网络变化、系统时间和日期改变等广播消息
 */
class AlmanacReceiver extends BroadcastReceiver {

    /**
     * The live MainActivity whose views and fields each branch reads and replaces, such as
     * monthLunarYearText, locationClient and weekAdapter.
     */
    final MainActivity activity;

    /**
     * 构造方法
     * 
     * @param mainActivity
     *            MainActivity实例化对象
     */
    AlmanacReceiver(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * 当接受到相应的广播时调用此方法，接受到相应的广播后，相应的处理
     * 
     * @param context
     *            上下文
     * @param intent
     *            Intent对象
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LunarDate lunar = null;

        // The intent must carry an action, since equals is called on it directly.
        if (action.equals("gridview_action")) {
            // The "date" extra must split on "-" into at least three integer parts in year, month,
            // day order, because each part is passed to parseInt and indexed directly.
            String[] date = intent.getStringExtra("date").split("-"); // 截取需要显示的字符串
            // The long returned by fromSolarDate is only used to build the LunarDate whose year
            // name, month and day fill the label.
            long mDayLunar = LunarDate.fromSolarDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]),
                    Integer.parseInt(date[2]));
            lunar = new LunarDate(mDayLunar);

            // Example label shape: 【year年】, two spaces, then 农历 month月day日, with the lunar
            // year name, month and day, e.g. 【丙午年】  农历冬月初八日.
            String lunarStr = "【" + lunar.getYearName() + "年】" + "  " + "农历" + lunar.getLunarMonth();
            lunarStr += "月" + lunar.getLunarDay() + "日";
            activity.monthLunarYearText.setText(lunarStr);
        } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // 设备可能没有移动网络或WIFI，NetworkInfo可能为null
            if ((mobNetInfo != null && mobNetInfo.isConnected())
                    || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
                // Only the first connection creates the client, and it must be created before
                // start and requestLocation are called on the field that initLocationClient sets.
                // Later connections only ask for a new fix.
                if (activity.locationClient == null) {
                    activity.initLocationClient();
                    activity.locationClient.start();
                    activity.locationClient.requestLocation();
                } else {
                    activity.locationClient.requestLocation();
                }
            }
        } else if (action.equals(Intent.ACTION_TIME_CHANGED)) {
            // 设置的新的系统时间
            activity.monthViewPager.getAdapter().notifyDataSetChanged();
            // 刷新周历
            activity.weekAdapter = new WeekCalendarAdapter(activity, activity.getResources());
            // A fresh adapter is built rather than reusing the old one, so the week row is
            // recomputed for the new current date before notifyDataSetChanged.
            activity.weekGridView.setAdapter(activity.weekAdapter);
            activity.weekAdapter.notifyDataSetChanged();
            // The update thread runs only when the network is available, and MainActivity.flag is
            // cleared right after it starts.
            if(WeatherCalendarUtils.isNetworkAvailable(activity)){
                // 启动另一线程按，启动更新线程
                Thread uThread = new Thread(new UpdateManager(activity));
                uThread.start();
                MainActivity.flag = false;
            }
            // The calendar is redrawn whether or not the update thread was started.
            activity.refreshCalendar();
            Log.i("MainActivity", "ACTION_TIME_SET执行");
        } else if (action.equals(Intent.ACTION_DATE_CHANGED)) {
            // Takes the same steps as the time-change branch; only the log text differs.
            activity.monthViewPager.getAdapter().notifyDataSetChanged();
            // 刷新周历
            activity.weekAdapter = new WeekCalendarAdapter(activity, activity.getResources());
            activity.weekGridView.setAdapter(activity.weekAdapter);
            activity.weekAdapter.notifyDataSetChanged();

            if(WeatherCalendarUtils.isNetworkAvailable(activity)){
                // 启动另一线程按，启动更新线程
                Thread uThread = new Thread(new UpdateManager(activity));
                uThread.start();
                MainActivity.flag = false;
            }
            activity.refreshCalendar();
            Log.i("MainActivity", "ACTION_DATE_CHANGED执行");
        }
    }

}
