/*
 * Stores the holiday response. A failure is ignored. A non-empty body is parsed by
 * WeatherCalendarUtils.parseHolidays and written to the "holidays" preferences, where
 * restoreHolidays and loadHolidays read it back.
 */
package com.valrora.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrora.bean.IntValueHolder;

import java.util.List;

// 假期回调 — 保存假期数据数组到 SharedPreferences
class HolidaySaveCallback extends com.a.a.c.a.d {
    private final Context context;
    HolidaySaveCallback(Context context) {
        this.context = context;
    }

    @Override
    public void a(com.a.a.b.b exception, String msg) {
        // 失败不处理
    }

    @Override
    public void a(com.a.a.c.h response) {
        // A null or empty body leaves the stored holidays untouched; only non-empty text reaches
        // the clear-and-rewrite below.
        if (response.a != null && !response.a.equals("")) {
            List list = WeatherCalendarUtils.parseHolidays((String) response.a);
            SharedPreferences prefs = context.getSharedPreferences("holidays", Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = prefs.edit();
            // Clearing first removes indexes left over from a longer earlier list, so the readers
            // stop at the new end. If parsing yields an empty list, the file ends up empty.
            editor.clear();
            for (int i = 0; i < list.size(); i++) {
                // These index-suffixed keys must match restoreHolidays and loadHolidays, which
                // stop at the first index whose version is 0 and read at most 50 indexes.
                editor.putInt("version" + i, ((IntValueHolder) list.get(i)).getVersion());
                editor.putInt("year" + i, ((IntValueHolder) list.get(i)).getYear());
                editor.putInt("month" + i, ((IntValueHolder) list.get(i)).getMonth());
                editor.putInt("day" + i, ((IntValueHolder) list.get(i)).getDay());
                editor.putInt("isHoliday" + i, ((IntValueHolder) list.get(i)).getIsHoliday());
            }
            editor.commit();
        }
    }
}
