package com.valrora.almanac;

import android.os.Handler;
import android.os.Message;

/**
 * MainActivity的Handler
 */
class MainHandler extends Handler {
    final MainActivity activity;

    /**
     * 构造方法
     * 
     * @param mainActivity
     *            MainActivity实例化对象
     */
    MainHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * 重写父类方法
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message clears MainActivity's Back-press flag, whatever its what value.
        MainActivity.backPressed = false;
    }

}
