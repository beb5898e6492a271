/*
 * Switches from the loading screen to the main screen: it starts MainActivity, then finishes
 * LoadingActivity so that Back does not return to it.
 */
package com.valrora.almanac;

import android.content.Intent;

/**
 * 启动主界面的Runnable
 */
class LaunchMainRunnable implements Runnable {
    final LoadingActivity activity;

    /**
     * 构造方法
     * 
     * @param loadingActivity
     *            LoadingActivity实例
     */
    LaunchMainRunnable(LoadingActivity loadingActivity) {
        this.activity = loadingActivity;
    }

    /* 启动主页面并关闭当前页面 */
    public void run() {
        // The application object is used as the intent's context, and MainActivity is named as its
        // explicit target.
        Intent intent = new Intent(activity.getApplication(), MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

}
