/*
 * Holds app-wide settings as static fields: service URLs, image paths on external storage, holiday
 * lists, the shared typeface, and the lunar day names the calendar adapters check before colouring
 * a lunar line. The names are filled once in the static initializer; the typeface stays null until
 * loadTypeface runs.
 */
package com.valrora.config;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;

import com.valrora.bean.IntValueHolder;
import com.valrora.bean.StringBean;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {

    // Lunar day-of-month names; a calendar cell showing one of these is not coloured.
    public static ArrayList lunarDayNames = new ArrayList();

    /**
     * Ends with an empty city parameter, so a city value is appended to form a request.
     */
    public static String weatherUrl = "http://api.calendar.example/open/rili/weather.json?city=";

    // The update description (XML) read by UpdateManager.
    public static String updateUrl = "http://update.calendar-app.example/update/version.xml";

    /**
     * Fixed when the class loads, from the external storage directory at that time.
     */
    public static final String weekTopImagePath = Environment.getExternalStorageDirectory() + "/calendar_app/weektop.jpg";
    public static final String monthTopImagePath = Environment.getExternalStorageDirectory() + "/calendar_app/monthtop.jpg";
    public static final String loadingImagePath = Environment.getExternalStorageDirectory() + "/calendar_app/loading.png";

    public static String statsUrl = "http://stats.example/count?key=YOUR_STATS_KEY";
    public static String statsUrlBackup = "http://stats.example/count?key=YOUR_STATS_KEY";

    /**
     * This list and holidays start empty.
     */
    public static List<StringBean> holidayPictures = new ArrayList<StringBean>();

    public static boolean enabled = true;

    public static List<IntValueHolder> holidays = new ArrayList<IntValueHolder>();

    /**
     * Passed to applyTypeface by both calendar adapters; null before loadTypeface.
     */
    public static Typeface typeface;

    static {
        // Thirty names in day order, matched with contains by the adapters and by styleDateText.
        lunarDayNames.add("初一");
        lunarDayNames.add("初二");
        lunarDayNames.add("初三");
        lunarDayNames.add("初四");
        lunarDayNames.add("初五");
        lunarDayNames.add("初六");
        lunarDayNames.add("初七");
        lunarDayNames.add("初八");
        lunarDayNames.add("初九");
        lunarDayNames.add("初十");
        lunarDayNames.add("十一");
        lunarDayNames.add("十二");
        lunarDayNames.add("十三");
        lunarDayNames.add("十四");
        lunarDayNames.add("十五");
        lunarDayNames.add("十六");
        lunarDayNames.add("十七");
        lunarDayNames.add("十八");
        lunarDayNames.add("十九");
        lunarDayNames.add("廿十");
        lunarDayNames.add("廿一");
        lunarDayNames.add("廿二");
        lunarDayNames.add("廿三");
        lunarDayNames.add("廿四");
        lunarDayNames.add("廿五");
        lunarDayNames.add("廿六");
        lunarDayNames.add("廿七");
        lunarDayNames.add("廿八");
        lunarDayNames.add("廿九");
        lunarDayNames.add("卅十");
    }

    public static void loadTypeface(Context context) {
        // Loads the font from the app's assets on each call, replacing any earlier typeface.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/dqhtw3.ttf");
    }
}
