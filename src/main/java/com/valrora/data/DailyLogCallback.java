/*
 * Callback for the daily request. Failures are dropped, and a success logs the response's a field,
 * cast to String.
 */
package com.valrora.data;

import android.util.Log;

// 每日请求回调
class DailyLogCallback extends com.a.a.c.a.d {
    @Override
    public void a(com.a.a.b.b exception, String msg) {
        // 失败忽略
    }

    @Override
    public void a(com.a.a.c.h response) {
        Log.i("onSuccess", "每天请求" + (String) response.a);
    }
}
