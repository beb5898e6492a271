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
    public static ArrayList holidayNames = new ArrayList();

    /**
     * The URL ends with the city query key, so callers append the city value directly.
     */
    public static String weatherUrl = "http://api.calendar.example/open/rili/weather.json?city=";

    // The update description (XML) read by UpdateManager.
    public static String updateUrl = "http://update.calendar-app.example/update/version.xml";

    /**
     * These paths are computed once, when the class loads, from the external storage root at that
     * moment.
     */
    public static final String weekTopImagePath = Environment.getExternalStorageDirectory() + "/calendar_app/weektop.jpg";
    public static final String monthTopImagePath = Environment.getExternalStorageDirectory() + "/calendar_app/monthtop.jpg";
    public static final String loadingImagePath = Environment.getExternalStorageDirectory() + "/calendar_app/loading.png";

    public static String statsUrl = "http://stats.example/count?key=YOUR_STATS_KEY";
    public static String statsUrlBackup = "http://stats.example/count?key=YOUR_STATS_KEY";

    public static List<StringBean> cachedItems = new ArrayList<StringBean>();

    public static boolean enabled = true;

    public static List<IntValueHolder> cachedPoints = new ArrayList<IntValueHolder>();

    public static Typeface typeface;

    static {
        // Thirty entries, one per lunar day. styleDateText and the adapters colour a cell's second
        // line only when its text is not in this list.
        holidayNames.add("初一");
        holidayNames.add("初二");
        holidayNames.add("初三");
        holidayNames.add("初四");
        holidayNames.add("初五");
        holidayNames.add("初六");
        holidayNames.add("初七");
        holidayNames.add("初八");
        holidayNames.add("初九");
        holidayNames.add("初十");
        holidayNames.add("十一");
        holidayNames.add("十二");
        holidayNames.add("十三");
        holidayNames.add("十四");
        holidayNames.add("十五");
        holidayNames.add("十六");
        holidayNames.add("十七");
        holidayNames.add("十八");
        holidayNames.add("十九");
        holidayNames.add("廿十");
        holidayNames.add("廿一");
        holidayNames.add("廿二");
        holidayNames.add("廿三");
        holidayNames.add("廿四");
        holidayNames.add("廿五");
        holidayNames.add("廿六");
        holidayNames.add("廿七");
        holidayNames.add("廿八");
        holidayNames.add("廿九");
        holidayNames.add("卅十");
    }

    /**
     * Until this runs, typeface stays null. The font is read from the app's assets.
     */
    public static void loadTypeface(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/dqhtw3.ttf");
    }
}
