/*
 * Button handler for a SettingActivity dialog that closes the dialog it belongs to.
 */
package com.valrora.almanac;

import android.content.DialogInterface;

/**
 * 显示对话框的取消点击事件
 */
class DismissClickListener implements DialogInterface.OnClickListener {

    final SettingActivity activity;

    /**
     * 构造方法
     * 
     * @param settingActivity
     *            SettingActivity实例
     */
    DismissClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    /**
     * 重写父类的点击事件处理函数，关闭对话框
     * 
     * @param dialogInterface
     *            对话框实例
     * @param i
     *            按钮下标
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index i is ignored, so any button given this listener just closes the dialog.
        dialogInterface.dismiss();
    }
}
