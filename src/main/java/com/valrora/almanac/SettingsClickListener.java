/*
 * Click handler for the calendar's settings button. It builds an explicit intent for
 * SettingActivity and starts it from MainActivity, which stays open beneath it.
 */
package com.valrora.almanac;

import android.content.Intent;
import android.view.View;

/**
 * 日历界面导航栏设置按钮的点击事件
 */
class SettingsClickListener implements View.OnClickListener {
    final MainActivity activity;

    /**
     * 构造方法
     * 
     * @param mainActivity
     *            MainActivity实例化对象
     */
    SettingsClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * 重写父类方法，跳转到设置界面
     * 
     * @param v
     *            相应点击的View
     */
    @Override
    public void onClick(View v) {
        Intent settingIntent = new Intent();
        settingIntent.setClass(activity, SettingActivity.class);
        activity.startActivity(settingIntent);
    }
}
