/*
 * Button handler for a SettingActivity dialog that opens the system Settings screen through the
 * "android.settings.SETTINGS" action.
 */
package com.valrora.almanac;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 显示对话框的设置点击事件
 */
class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    /**
     * 构造方法
     * 
     * @param settingActivity
     *            SettingActivity实例
     */
    OpenSettingsClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    /**
     * 重写父类的点击事件处理函数，跳转到系统设置界面
     * 
     * @param dialogInterface
     *            对话框实例
     * @param i
     *            按钮下标
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is not dismissed here, and the button index i is ignored.
        Intent intent = new Intent("android.settings.SETTINGS");
        activity.startActivity(intent);
    }
}
