/*
 * Walks a view tree depth-first and gives every TextView in it AppConfig.typeface, loading the
 * typeface on first use.
 */
package com.valrora.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrora.config.AppConfig;

/**
 * FontUtil - 把应用字体设到一个界面的所有文字上
 */
public class FontUtil {

    // 递归设置 group 下每个 TextView 的字体
    public static void applyFontRecursively(ViewGroup group, Context context) {
        // Loading is lazy, so callers need not load the typeface before the first walk; the shared
        // static is reused afterwards.
        if (AppConfig.typeface == null) {
            AppConfig.loadTypeface(context);
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // ViewGroup is tested first so nested layouts are descended into; any leaf that is not
            // a TextView is left alone.
            if (child instanceof ViewGroup) {
                applyFontRecursively((ViewGroup) child, context);
            } else if (child instanceof TextView) {
                WeatherCalendarUtils.applyTypeface(AppConfig.typeface, (TextView) child);
            }
        }
    }
}
