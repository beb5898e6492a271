/*
 * Stand-in for the app's obfuscated view-injection library (not served anywhere): sets each
 * field marked with @d to its view.
 */
package com.a.a;

import android.app.Activity;
import android.view.View;

import com.a.a.f.a.d;

import java.lang.reflect.Field;

public class d_2 {

    public static void a(Activity activity) {
        for (Field field : activity.getClass().getDeclaredFields()) {
            d inject = field.getAnnotation(d.class);
            if (inject == null) {
                continue;
            }
            View view = inject.b() == 0 ? activity.findViewById(inject.a())
                    : activity.findViewById(inject.b()).findViewById(inject.a());
            try {
                field.setAccessible(true);
                field.set(activity, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
