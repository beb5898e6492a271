/*
 * Static helpers map weather text to icons, parse forecast, holiday and picture JSON into beans,
 * and store weather and holiday lists in SharedPreferences under index-suffixed keys ("year0",
 * "year1", …) and read them back. They also start downloads and HTTP requests. Holiday data goes
 * from fetchHolidayData through HolidaySaveCallback and parseHolidays into the "holidays" file,
 * which restoreHolidays copies into AppConfig.holidays and loadHolidays returns as a new list. The
 * instance part shares state: getFestivalName sets lunarDate and leapYear, which getDayOfYear
 * reads, so getFestivalName must run first on the same instance.
 */
package com.valrora.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrora.adapter.LunarConverter;
import com.valrora.adapter.LunarDate;
import com.valrora.bean.IntValueHolder;
import com.valrora.bean.MixedFieldBean;
import com.valrora.bean.StringBean;
import com.valrora.bean.VersionInfo;
import com.valrora.config.AppConfig;
import com.valrora.almanac.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * WeatherCalendarUtils - 应用工具函数集合
 * 包含日历计算、天气解析、节假日数据处理、网络请求等。
 */
public class WeatherCalendarUtils {

    // 天气图标映射
    // 根据天气文本返回对应图标 ID
    public static int getWeatherIcon(String weatherText) {
        // Shower is the starting value. It is also the result when a rain text matches neither the
        // light, moderate or hail list nor "雷".
        int icon = R.drawable.shower;

        // Only the text after the first "转" decides the icon, and within it only the text after
        // the first "到". For example, "多云转小雨到中雨" gives afterTurn "小雨到中雨", then afterTo "中雨", which
        // maps to rain. Text with nothing after the separator, such as "晴转", splits into one
        // element, so index 1 throws.
        if (weatherText.contains("转")) {
            String afterTurn = weatherText.split("转")[1];
            if (afterTurn.contains("到")) {
                String afterTo = afterTurn.split("到")[1];
                if (afterTo.contains("雪")) {
                    // Snow is tested before rain, so "雨夹雪", which contains both characters, lands
                    // here and gets mixed, while other snow texts get snow.
                    icon = afterTo.contains("雨夹雪") ? R.drawable.mixed : R.drawable.snow;
                } else if (afterTo.contains("雨")) {
                    // "雨" 分支
                    if (afterTo.contains("小雨") || afterTo.equals("阵雨") || afterTo.contains("中雨") || afterTo.contains("冰雹")) {
                        // "阵雨" must match exactly, so "雷阵雨" fails this list and the "雷" test below
                        // turns it into thunder.
                        icon = R.drawable.rain;
                    } else if (afterTo.contains("雷")) {
                        icon = R.drawable.thunder;
                    }
                    // "雨" 但无其他匹配时保持默认 shower
                } else if (afterTo.contains("晴")) {
                    icon = R.drawable.sunny;
                } else if (afterTo.contains("多云")) {
                    icon = R.drawable.cloudy;
                } else if (afterTo.contains("阴")) {
                    icon = R.drawable.overcast;
                } else if (afterTo.contains("大风")) {
                    icon = R.drawable.winds;
                } else {
                    // Any text that matches none of the keywords is shown as overcast.
                    icon = R.drawable.overcast;
                }
            } else if (afterTurn.contains("雪")) {
                icon = afterTurn.contains("雨夹雪") ? R.drawable.mixed : R.drawable.snow;
            } else if (afterTurn.contains("雨")) {
                // "雨" 分支（无"到"）
                if (afterTurn.contains("小雨") || afterTurn.equals("阵雨") || afterTurn.contains("中雨") || afterTurn.contains("冰雹")) {
                    icon = R.drawable.rain;
                } else if (afterTurn.contains("雷")) {
                    icon = R.drawable.thunder;
                }
            } else if (afterTurn.contains("晴")) {
                icon = R.drawable.sunny;
            } else if (afterTurn.contains("多云")) {
                icon = R.drawable.cloudy;
            } else if (afterTurn.contains("阴")) {
                icon = R.drawable.overcast;
            } else if (afterTurn.contains("大风")) {
                icon = R.drawable.winds;
            } else {
                icon = R.drawable.overcast;
            }
        } else if (weatherText.contains("到")) {
            // There is no "转" here, so only the part after the first "到" is used, with the same
            // keyword order as above.
            String afterTo = weatherText.split("到")[1];
            if (afterTo.contains("雪")) {
                icon = afterTo.contains("雨夹雪") ? R.drawable.mixed : R.drawable.snow;
            } else if (afterTo.contains("雨")) {
                if (afterTo.contains("小雨") || afterTo.equals("阵雨") || afterTo.contains("中雨") || afterTo.contains("冰雹")) {
                    icon = R.drawable.rain;
                } else if (afterTo.contains("雷")) {
                    icon = R.drawable.thunder;
                }
            } else if (afterTo.contains("晴")) {
                icon = R.drawable.sunny;
            } else if (afterTo.contains("多云")) {
                icon = R.drawable.cloudy;
            } else if (afterTo.contains("阴")) {
                icon = R.drawable.overcast;
            } else if (afterTo.contains("大风")) {
                icon = R.drawable.winds;
            } else {
                icon = R.drawable.overcast;
            }
        } else if (weatherText.contains("雪")) {
            // For text with neither "转" nor "到", snow and rain use contains. Sunny, cloudy,
            // overcast, wind and hail need an exact match, so "晴天" falls through to overcast.
            icon = weatherText.contains("雨夹雪") ? R.drawable.mixed : R.drawable.snow;
        } else if (weatherText.contains("雨")) {
            if (weatherText.contains("小雨") || weatherText.equals("阵雨") || weatherText.contains("中雨") || weatherText.contains("冰雹")) {
                icon = R.drawable.rain;
            } else if (weatherText.contains("雷")) {
                icon = R.drawable.thunder;
            }
        } else if (weatherText.equals("晴")) {
            icon = R.drawable.sunny;
        } else if (weatherText.equals("多云")) {
            icon = R.drawable.cloudy;
        } else if (weatherText.equals("阴")) {
            icon = R.drawable.overcast;
        } else if (weatherText.equals("大风")) {
            icon = R.drawable.winds;
        } else if (weatherText.equals("冰雹")) {
            // Reached only by "冰雹" without "雨"; a hail text that contains "雨" is handled in the
            // rain branch.
            icon = R.drawable.rain;
        } else {
            icon = R.drawable.overcast;
        }

        return icon;
    }

    // 解码带采样的 Bitmap
    public static Bitmap decodeSampledBitmap(Context context, int resId, int sampleSize) {
        InputStream is = context.getResources().openRawResource(resId);
        BitmapFactory.Options opts;
        // A sampleSize of 0 or less passes null options, which decodes at full size. A value of 2
        // decodes at half width and half height.
        if (sampleSize > 0) {
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
        } else {
            opts = null;
        }
        // The stream is closed after decoding whether or not a bitmap came back; decodeStream
        // returns null for data it cannot decode.
        Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);
        if (is != null) {
            try { is.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return bmp;
    }

    // 解析 XML 更新信息
    public static VersionInfo parseUpdateInfo(InputStream is) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "utf-8");
        int eventType = parser.getEventType();
        VersionInfo info = new VersionInfo();
        // Walks every pull event until END_DOCUMENT. The exit check comes after the switch so the
        // last event is still examined. Only "version", "name" and "url" start tags are read, each
        // through nextText. If a tag appears more than once, the later value overwrites the
        // earlier one, and tags that are missing leave their field unset.
        while (true) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("version".equals(parser.getName())) {
                        info.setVersion(parser.nextText());
                    } else if ("name".equals(parser.getName())) {
                        info.setFileName(parser.nextText());
                    } else if ("url".equals(parser.getName())) {
                        info.setUrl(parser.nextText());
                    }
                    break;
            }
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            eventType = parser.next();
        }
        return info;
    }

    // 空气质量背景
    public static String setAirQualityBackground(View view, int value) {
        // Every int falls into one band: up to 50 is "优" and 51 to 100 is "良", both with the good
        // background; 101 to 150 is "中度"; 151 and above is "重度". For example, 120 sets
        // mild_pollution and returns "中度", and negative values count as "优".
        String levelText = "";
        if (value <= 50) {
            view.setBackgroundResource(R.drawable.good);
            levelText = "优";
        } else if (value >= 51 && value <= 100) {
            view.setBackgroundResource(R.drawable.good);
            levelText = "良";
        } else if (value >= 101 && value <= 150) {
            view.setBackgroundResource(R.drawable.mild_pollution);
            levelText = "中度";
        } else if (value >= 151) {
            view.setBackgroundResource(R.drawable.deep_pollution);
            levelText = "重度";
        }
        return levelText;
    }

    // 解析天气预报 JSON
    public static List parseWeatherForecast(String json, String areaId) {
        List list = new ArrayList();
        try {
            JSONObject root = new JSONObject(json);
            JSONArray data = root.getJSONArray("data");
            // Exactly the first four entries of "data" are read. If there are fewer, the index
            // error is a JSONException caught below, so the list keeps the days already added.
            for (int i = 0; i < 4; i++) {
                JSONObject dayObj = (JSONObject) data.get(i);
                MixedFieldBean bean = new MixedFieldBean();
                // The caller's areaId is stored as the city, and saveWeathers and loadWeathers
                // persist it under "areaID".
                bean.setCity(areaId);
                bean.setYear(dayObj.getInt("Year"));
                bean.setMonth(dayObj.getInt("Month"));
                bean.setDay(dayObj.getInt("Day"));
                bean.setWeather(dayObj.getString("Weather"));
                bean.setMaxTemp(dayObj.getInt("TempMax"));
                bean.setMinTemp(dayObj.getInt("TempMin"));
                // pm25 comes from the root object, not from the day entry, so all four beans share
                // one value.
                bean.setPm25(root.getInt("pm25"));
                list.add(bean);
            }
        } catch (JSONException e) {
            // On any JSON error, the list built so far is returned (possibly empty), never null.
            e.printStackTrace();
        }
        return list;
    }

    // 文件不存在或大小与记录不符时重新下载
    public static void downloadFileIfChanged(Context context, String url, String savePath, String key) {
        File file = new File(savePath);
        SharedPreferences prefs = context.getSharedPreferences("filesize", Context.MODE_PRIVATE);
        // A download starts when the file is missing, or when its length differs from the int
        // stored under key in "filesize". That stored value defaults to 0, so an existing
        // non-empty file with no record is downloaded again; for example, 2048 bytes against a
        // stored 2048 starts nothing.
        if (file.exists()) {
            long size = file.length();
            int stored = prefs.getInt(key, 0);
            if (size != stored) {
                // DownloadTask runs on a new thread, and this method returns without waiting for
                // it.
                new Thread(new DownloadTask(url, file, context, key)).start();
            }
        } else {
            new Thread(new DownloadTask(url, file, context, key)).start();
        }
    }

    // 设置字体
    public static void applyTypeface(Typeface tf, TextView tv) {
        tv.setTypeface(tf);
    }

    // 绑定天气数据到 UI
    public static void bindWeatherViews(TextView tvTitle, ImageView ivIcon, TextView tvMax, TextView tvMin, TextView tvDesc, MixedFieldBean bean, String title, Context context) {
        tvTitle.setText(title);
        applyTypeface(AppConfig.typeface, tvTitle);
        // This placeholder is replaced at the end by the mapped icon, so the final background
        // always comes from getWeatherIcon.
        ivIcon.setBackgroundResource(R.drawable.sunny);

        // Temperatures get a degree sign, so a maximum of 28 shows "28°". Each text view also gets
        // the shared AppConfig.typeface.
        tvMax.setText(bean.getMaxTemp() + "°");
        applyTypeface(AppConfig.typeface, tvMax);

        tvMin.setText(bean.getMinTemp() + "°");
        applyTypeface(AppConfig.typeface, tvMin);

        tvDesc.setText(bean.getWeather());
        applyTypeface(AppConfig.typeface, tvDesc);

        ivIcon.setBackgroundResource(getWeatherIcon(bean.getWeather()));
    }

    // 保存天气列表到 SharedPreferences
    public static void saveWeathers(List list, Context context) {
        // Each bean is written under index-suffixed keys in "weathers". Existing keys are not
        // cleared, so indexes at or beyond list.size() from an earlier save keep their values and
        // loadWeathers still reads them.
        SharedPreferences prefs = context.getSharedPreferences("weathers", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        if (prefs != null) {
            for (int i = 0; i < list.size(); i++) {
                editor.putString("areaID" + i, ((MixedFieldBean) list.get(i)).getCity());
                editor.putInt("year" + i, ((MixedFieldBean) list.get(i)).getYear());
                editor.putInt("month" + i, ((MixedFieldBean) list.get(i)).getMonth());
                editor.putInt("day" + i, ((MixedFieldBean) list.get(i)).getDay());
                editor.putString("weather" + i, ((MixedFieldBean) list.get(i)).getWeather());
                editor.putInt("tempMax" + i, ((MixedFieldBean) list.get(i)).getMaxTemp());
                // The key spelling, including "TempMin" next to "tempMax", must match loadWeathers
                // exactly or the value reads back as 0.
                editor.putInt("TempMin" + i, ((MixedFieldBean) list.get(i)).getMinTemp());
                editor.putInt("pm25" + i, ((MixedFieldBean) list.get(i)).getPm25());
            }
            // commit writes synchronously and returns only after the file is stored.
            editor.commit();
        }
    }

    // 网络是否可用
    public static boolean isNetworkAvailable(Context context) {
        // Only the mobile and Wi-Fi network types are checked. getNetworkInfo can return null for
        // a type the device lacks, hence the null checks before isConnected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected());
    }

    // 下载文件到外部存储
    public static File downloadToExternalStorage(String urlStr, String fileName) throws IOException {
        File file;
        // The network is contacted only when external storage is mounted; otherwise null is
        // returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The 5000 ms limit applies to connecting; no read timeout is set on the transfer.
            conn.setConnectTimeout(5000); // 超时 5 秒
            InputStream is = conn.getInputStream();
            // The file goes in the root of external storage under fileName, replacing any existing
            // file of that name.
            file = new File(Environment.getExternalStorageDirectory(), fileName);
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buf = new byte[1024];
            int totalRead = 0;
            int bytesRead = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((bytesRead = bis.read(buf)) != -1) {
                fos.write(buf, 0, bytesRead);
                totalRead += bytesRead;
            }
            fos.close();
            bis.close();
            is.close();
        } else {
            file = null;
        }
        return file;
    }

    // 假期数据获取与解析
    public static void fetchHolidayData(Context context) {
        com.a.a.a_2 client = new com.a.a.a_2();
        client.a(10000L);
        // The response goes to HolidaySaveCallback, which parses it and rewrites the "holidays"
        // preferences.
        client.a(com.a.a.c.b.d.GET, "http://calendar-updates.example/update/holidays.json", new HolidaySaveCallback(context));
    }

    // 获取今天日期 [year, month, day]
    public static String[] getTodayDateParts() {
        Date date = new Date();
        // The pattern zero-pads month and day, so month 3 gives "03". The array holds year, month
        // and day strings formatted in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date).split("-");
    }

    // 加载天气数据列表（最多32条）
    public static List loadWeathers(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("weathers", Context.MODE_PRIVATE);
        List result = new ArrayList();
        // Reads from index 0 upward and stops at the first missing "areaID" or after 32 entries.
        // Other missing values default to 0 or null.
        for (int i = 0; i < 32; i++) {
            if (prefs.getString("areaID" + i, null) == null) {
                break;
            }
            MixedFieldBean bean = new MixedFieldBean();
            bean.setCity(prefs.getString("areaID" + i, null));
            bean.setYear(prefs.getInt("year" + i, 0));
            bean.setMonth(prefs.getInt("month" + i, 0));
            bean.setDay(prefs.getInt("day" + i, 0));
            bean.setWeather(prefs.getString("weather" + i, null));
            bean.setMaxTemp(prefs.getInt("tempMax" + i, 0));
            bean.setMinTemp(prefs.getInt("TempMin" + i, 0));
            bean.setPm25(prefs.getInt("pm25" + i, 0));
            result.add(bean);
        }
        return result;
    }

    // 解析假期 JSON 数据
    public static List parseHolidays(String json) {
        List list = new ArrayList();
        try {
            JSONObject root = new JSONObject(json);
            int version = root.getInt("version");
            JSONArray holidays = root.getJSONArray("holidays");
            // Only the first entry of "holidays" is read. Its "y" applies to every day, and the
            // top-level version is copied into every holder. An empty "holidays" array throws a
            // JSONException, which is caught, giving an empty list.
            JSONObject holiday = holidays.getJSONObject(0);
            int year = holiday.getInt("y");
            JSONArray days = holiday.getJSONArray("data");
            for (int i = 0; i < days.length(); i++) {
                JSONObject dayObj = days.getJSONObject(i);
                IntValueHolder holder = new IntValueHolder();
                holder.setVersion(version);
                holder.setYear(year);
                holder.setMonth(dayObj.getInt("m"));
                holder.setDay(dayObj.getInt("d"));
                // The "xiu" integer is kept as isHoliday. It is stored unchanged, and the readers
                // use version, not this value, to detect the end.
                holder.setIsHoliday(dayObj.getInt("xiu"));
                list.add(holder);
            }
        } catch (JSONException e) {
            // An error partway through the array returns the holders parsed so far.
            e.printStackTrace();
        }
        return list;
    }

    // 解析图片 JSON
    public static List parseHolidayPictures(String json) {
        // Each picture is appended to the shared AppConfig.holidayPictures list, and every path
        // returns null, so callers read that list instead. The list is not cleared here, so each
        // call adds its entries again, and an error midway keeps the entries already added.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray pictures = jsonObject.getJSONArray("pictures");
            for (int i = 0; i < pictures.length(); i++) {
                JSONObject pic = pictures.getJSONObject(i);
                StringBean bean = new StringBean();
                bean.setHolidayName(pic.getString("holidayName"));
                bean.setStartTime(pic.getString("startTime"));
                bean.setLoadingUrl(pic.getString("loadingUrl"));
                bean.setWeekTopUrl(pic.getString("weekTopUrl"));
                bean.setMonthTopUrl(pic.getString("monthTopUrl"));
                AppConfig.holidayPictures.add(bean);
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 恢复假期数据
    public static void restoreHolidays(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("holidays", Context.MODE_PRIVATE);
        // AppConfig.holidays is filled only when it is empty, so repeated calls add nothing.
        // Entries are read up to index 49, stopping at the first index whose version is 0, which
        // is also the default for a missing key. For example, with three saved entries, indexes 0
        // to 2 are added and index 3 ends the loop.
        if (prefs != null && AppConfig.holidays.size() <= 0) {
            for (int i = 0; i < 50; i++) {
                if (prefs.getInt("version" + i, 0) == 0) {
                    return;
                }
                IntValueHolder holder = new IntValueHolder();
                holder.setVersion(prefs.getInt("version" + i, 0));
                holder.setYear(prefs.getInt("year" + i, 0));
                holder.setMonth(prefs.getInt("month" + i, 0));
                holder.setDay(prefs.getInt("day" + i, 0));
                holder.setIsHoliday(prefs.getInt("isHoliday" + i, 0));
                AppConfig.holidays.add(holder);
            }
        }
    }

    // 从文件加载 Bitmap
    public static Bitmap loadBitmapFromFile(String path) {
        Bitmap bmp;
        try {
            // A missing file yields null, and decodeStream also returns null for data it cannot
            // decode. The stream is closed only after a successful open.
            FileInputStream fis = new FileInputStream(path);
            bmp = BitmapFactory.decodeStream(fis);
            try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bmp = null;
        }
        return bmp;
    }

    // 加载假期数据
    public static List loadHolidays(Context context) {
        // Uses the same stop rule and 50-entry cap as restoreHolidays, but fills a new list and
        // ignores AppConfig.holidays.
        List result = new ArrayList();
        SharedPreferences prefs = context.getSharedPreferences("holidays", Context.MODE_PRIVATE);
        if (prefs != null) {
            for (int i = 0; i < 50; i++) {
                if (prefs.getInt("version" + i, 0) == 0) {
                    return result;
                }
                IntValueHolder holder = new IntValueHolder();
                holder.setVersion(prefs.getInt("version" + i, 0));
                holder.setYear(prefs.getInt("year" + i, 0));
                holder.setMonth(prefs.getInt("month" + i, 0));
                holder.setDay(prefs.getInt("day" + i, 0));
                holder.setIsHoliday(prefs.getInt("isHoliday" + i, 0));
                result.add(holder);
            }
        }
        return result;
    }

    // 全角转半角
    public static String toHalfWidth(String src) {
        char[] arr = src.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            // The ideographic space U+3000 becomes an ASCII space.
            if (arr[i] == '　') {
                arr[i] = ' ';
            } else if (arr[i] > '＀' && arr[i] < '｟') {
                // Only U+FF01 to U+FF5E are shifted, onto ASCII '!' to '~'. For example, '！'
                // (65281) minus 65248 gives 33, which is '!'; all other characters are unchanged.
                arr[i] = (char)(arr[i] - 65248);
            }
        }
        return new String(arr);
    }

    // 每日请求
    public static void requestDailyData(Context context) {
        // The response goes to DailyLogCallback, which only logs it; context is not used.
        new com.a.a.a_2().a(com.a.a.c.b.d.GET, AppConfig.statsUrl, new DailyLogCallback());
    }

    // 每次进入时请求
    public static void requestEnterDayData(Context context) {
        // This uses the backup stats URL, and EnterLogCallback logs the reply.
        new com.a.a.a_2().a(com.a.a.c.b.d.GET, AppConfig.statsUrlBackup, new EnterLogCallback());
    }

    // ===== 字段 =====
    private LunarDate lunarDate;
    /**
     * Both fields are set by getFestivalName and read by getDayOfYear. lunarDate stays null until
     * getFestivalName runs, so any getDayOfYear call with a month above 1 needs that call first.
     */
    private boolean leapYear;

    // 获取下一个节日名（含距节日天数）
    public String getFestivalName() {
        // this.lunarDate must be assigned before any getDayOfYear call below, since getDayOfYear
        // reads its month lengths.
        this.lunarDate = new LunarDate(null);
        LunarDate local = new LunarDate(null);
        int year = local.getYear();
        int month = local.getMonth();
        int day = local.getDay();

        boolean isLeapYear = this.lunarDate.isLeapYear(year);
        this.leapYear = isLeapYear;
        // The year length is used only after National Day, to count the days to the next New Year.
        int totalDaysInYear = isLeapYear ? 366 : 365;

        // 计算当前日期在当年第几天（从0起）
        String todayStr = year + "-" + month + "-" + day;
        // The date string is built without zero padding, in the "year-month-day" form that
        // getDayOfYear splits on "-".
        int todayDayOfYear = getDayOfYear(todayStr);

        // 元旦 — 1月1日
        int newYearDayOfYear = getDayOfYear(local.getYear() + "-" + 1 + "-" + 1);

        // 春节 — 正月初一
        String chunJieStr = LunarConverter.lunarToSolar(local.getLunarYear(), 1, 1);
        // lunarToSolar returns a "year-month-day" string. getDayOfYear ignores its year part and
        // counts with this.leapYear, so the index is taken within the current year's month
        // lengths.
        int chunJieDayOfYear = getDayOfYear(chunJieStr);

        // 清明节 — 节气日加上前三个月的天数
        int qingMingOffset = LunarDate.getSolarTermDay(year, 6) + this.lunarDate.getDaysOfMonth(isLeapYear, 3) + this.lunarDate.getDaysOfMonth(isLeapYear, 2) + this.lunarDate.getDaysOfMonth(isLeapYear, 1) - 1;

        // 劳动节 — 5月1日
        String laborDayStr = local.getYear() + "-" + 5 + "-" + 1;
        int laborDayDayOfYear = getDayOfYear(laborDayStr);

        // 端午节 — 5月初五
        String duanWuDayOfYear = LunarConverter.lunarToSolar(local.getLunarYear(), 5, 5);
        int duanWuDay = getDayOfYear(duanWuDayOfYear);

        // 中秋节 — 8月十五
        String zhongQiuDayOfYear = LunarConverter.lunarToSolar(local.getLunarYear(), 8, 15);
        int zhongQiuDay = getDayOfYear(zhongQiuDayOfYear);

        // 国庆节 — 10月1日
        String guoQingDayOfYear = local.getYear() + "-" + 10 + "-" + 1;
        int guoQingDay = getDayOfYear(guoQingDayOfYear);

        // 判断所在区间
        String result = null;
        // Intervals are tested in calendar order, and the result is "name.days". For example, a
        // today index of 100 with Labour Day at 120, after Qingming, gives "劳动节.20". The New Year
        // index is always 0, and with ascending festival indices the intervals cover every day
        // from 0 on.
        if (todayDayOfYear >= newYearDayOfYear && todayDayOfYear < chunJieDayOfYear) {
            result = "春节." + (chunJieDayOfYear - todayDayOfYear);
        } else if (todayDayOfYear >= chunJieDayOfYear && todayDayOfYear < qingMingOffset) {
            result = "清明节." + (qingMingOffset - todayDayOfYear);
        } else if (todayDayOfYear >= qingMingOffset && todayDayOfYear < laborDayDayOfYear) {
            result = "劳动节." + (laborDayDayOfYear - todayDayOfYear);
        } else if (todayDayOfYear >= laborDayDayOfYear && todayDayOfYear < duanWuDay) {
            result = "端午节." + (duanWuDay - todayDayOfYear);
        } else if (todayDayOfYear >= duanWuDay && todayDayOfYear < zhongQiuDay) {
            result = "中秋节." + (zhongQiuDay - todayDayOfYear);
        } else if (todayDayOfYear >= zhongQiuDay && todayDayOfYear < guoQingDay) {
            result = "国庆节." + (guoQingDay - todayDayOfYear);
        } else if (todayDayOfYear >= guoQingDay) {
            // After National Day, the count wraps to the next New Year. For example, index 364 in
            // a 365-day year gives "元旦.1".
            result = "元旦." + (totalDaysInYear - todayDayOfYear);
        }

        // null is returned only when no interval matched, which needs the festival indices to be
        // out of ascending order.
        return result;
    }

    // 计算日期是当年第几天（从0起）
    public int getDayOfYear(String date) {
        // The result is zero-based: the lengths of all months before the given month plus day - 1.
        // For example, "y-3-7" gives len(1)+len(2)+6, and any "y-1-1" gives 0. The month lengths
        // come from this.lunarDate with this.leapYear, not from the year in the string.
        int days = 0;
        // Fewer than three parts throws an index error. A non-numeric part, the year included,
        // throws NumberFormatException even though the year's value is dropped.
        String[] parts = date.split("-");
        // 年份只做解析，不参与计算
        Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);
        // For month 1 the loop never runs, so lunarDate is not touched. Every later month reads
        // it.
        for (int m = 1; m < month; m++) {
            days = this.lunarDate.getDaysOfMonth(this.leapYear, m) + days;
        }
        return (day - 1) + days;
    }
}
