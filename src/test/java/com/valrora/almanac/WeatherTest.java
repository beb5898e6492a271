/*
 * Robolectric tests cover the weather part of MainActivity and the weather helpers of
 * WeatherCalendarUtils. The located city comes from the "location.city" system property; without
 * it the fix fails. Forecasts are requested from LocalServer at PATH. body(n) builds the JSON
 * answer, and store() writes a parsed four-day Shanghai forecast to preferences so a later start
 * has stored data. offline() clears network info. Tests then check the shown weather, what is
 * stored, and the fallbacks after a failed fix, a failed request, an empty body or no network.
 */
package com.valrora.almanac;

import static com.valrora.data.WeatherCalendarUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrora.LocalServer;
import com.valrora.bean.MixedFieldBean;

import java.net.URLDecoder;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private static final String PATH = "/open/rili/weather.json";
    /**
     * The toast expected when the request fails or the body is empty.
     */
    private static final String FAILED = "请求数据失败，请检查网络。";
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clear() {
        // The property is cleared after each test, so a city set by one test cannot make a later
        // test's fix succeed.
        System.clearProperty("location.city");
    }

    /**
     * Day i starts at today and has a maximum of 10+i and a minimum of i; only today is "多云". The
     * PM2.5 value of 75 is shared by all days. For example, body(2) gives today 多云 10/0 and
     * tomorrow 晴 11/1.
     */
    public static String body(int days) {
        StringBuilder s = new StringBuilder("{\"pm25\":75,\"data\":[");
        for (int i = 0; i < days; i++) {
            LocalDate d = LocalDate.now().plusDays(i);
            s.append(i > 0 ? "," : "").append(String.format(
                    "{\"Year\":%d,\"Month\":%d,\"Day\":%d,\"Weather\":\"%s\",\"TempMax\":%d,\"TempMin\":%d}",
                    d.getYear(), d.getMonthValue(), d.getDayOfMonth(), i == 0 ? "多云" : "晴", 10 + i, i));
        }
        return s.append("]}").toString();
    }

    private static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work posted during startup, such as the failed-fix toast, before the
        // test reads views.
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity a, int id) {
        // Lookups go through the decor view, so the same helper also serves the included day
        // panels.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void store() {
        saveWeathers(parseWeatherForecast(body(4), "上海市"), context);
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types 0 and 1 are TYPE_MOBILE and TYPE_WIFI; both are cleared so no network appears
        // connected.
        shadowOf(cm).setNetworkInfo(0, null);
        shadowOf(cm).setNetworkInfo(1, null);
    }

    /** The located city's forecast is requested, shown and stored. */
    @Test
    public void onlineFixShowsAndStoresForecast() throws Exception {
        System.setProperty("location.city", "北京市");
        try (LocalServer server = new LocalServer().answer(PATH, body(4))) {
            MainActivity a = start();
            // The PM2.5 number appears only once the answer has been shown, so this waits for the
            // whole round trip.
            LocalServer.until(() -> text(a, R.id.id_month_airNum).equals("75"));
            // The query drops the trailing "市": "北京市" is requested as city=北京, which is also the
            // name shown.
            assertTrue(URLDecoder.decode(server.requests.get(0), "UTF-8").endsWith(PATH + "?city=北京"));
            assertEquals("北京", text(a, R.id.id_month_city));
            // PM2.5 of 75 falls in 51–100, hence "良".
            assertEquals("良", text(a, R.id.id_week_airQuality));
            assertEquals("10°", text(a, R.id.id_month_temp));
            // Today's "多云" selects the cloudy icon.
            assertEquals(R.drawable.cloudy, shadowOf(((ImageView) a.findViewById(R.id.id_month_weatherImage))
                    .getDrawable()).getCreatedFromResId());
            String[] days = { "今天", "明天", "后天" };
            int[] ids = { R.id.w1, R.id.w2, R.id.w3 };
            // The three panels show today, tomorrow and the day after, with maximums 10°, 11° and
            // 12° from body().
            for (int i = 0; i < 3; i++) {
                View day = a.findViewById(ids[i]);
                assertEquals(days[i], text(day, R.id.weatherTime));
                assertEquals((10 + i) + "°", text(day, R.id.maxTemp));
            }
            var prefs = context.getSharedPreferences("weathers", 0);
            // The full city name is stored under "areaID3". Daily fields are keyed by day index
            // from today, so tempMax1 is tomorrow's 11.
            assertEquals("北京市", prefs.getString("areaID3", null));
            assertEquals(11, prefs.getInt("tempMax1", 0));
        }
    }

    /** A failed fix toasts "定位失败", then shows "暂无数据" or the stored forecast. */
    @Test
    public void failedFixShowsStoredOrNoData() {
        MainActivity a = start();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        // Nothing is stored yet, so the air-quality view falls back to "暂无数据".
        assertEquals("暂无数据", text(a, R.id.id_week_airQuality));
        store();
        // After store(), a new start shows the stored city with "市" dropped.
        assertEquals("上海", text(start(), R.id.id_month_city));
    }

    /** A failed request or empty body toasts, then "暂无数据" or the stored forecast. */
    @Test
    public void failedRequestOrEmptyBodyShowsStoredOrNoData() throws Exception {
        System.setProperty("location.city", "北京市");
        // The server has no answer set for PATH yet, so the first request fails.
        try (LocalServer server = new LocalServer()) {
            MainActivity a = start();
            LocalServer.until(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("暂无数据", text(a, R.id.id_week_airQuality));
            store();
            // An empty body must count as a failure just like a failed request.
            server.answer(PATH, "");
            // Resetting makes the wait match the new toast, not the one from the first start.
            ShadowToast.reset();
            MainActivity b = start();
            LocalServer.until(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("上海", text(b, R.id.id_month_city));
        }
    }

    /** Offline: no request; "暂无数据", or the stored forecast. */
    @Test
    public void offlineShowsStoredForecast() throws Exception {
        System.setProperty("location.city", "北京市");
        offline();
        try (LocalServer server = new LocalServer().answer(PATH, body(4))) {
            assertEquals("暂无数据", text(start(), R.id.id_week_airQuality));
            store();
            MainActivity a = start();
            // The sleep and the idle give any request time to be sent before the test checks that
            // none was.
            Thread.sleep(300);
            idle();
            assertEquals("上海", text(a, R.id.id_month_city));
            assertTrue(server.requests.isEmpty());
        }
    }

    /** A connectivity broadcast while online requests a new fix; offline it does nothing. */
    @Test
    public void connectivityBroadcastRequestsNewFix() throws Exception {
        System.setProperty("location.city", "北京市");
        try (LocalServer server = new LocalServer().answer(PATH, body(4))) {
            MainActivity a = start();
            LocalServer.until(() -> text(a, R.id.id_month_airNum).equals("75"));
            // The test expects no location client to be held once the fix has arrived.
            assertNull(a.locationClient);
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The online broadcast triggers a new fix, seen as a second request.
            LocalServer.until(() -> server.requests.size() == 2);
            offline();
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            // Here the sleep gives a stray request time to appear; the count must stay at 2.
            Thread.sleep(300);
            idle();
            assertEquals(2, server.requests.size());
        }
    }

    /** PM2.5 level bounds and backgrounds. */
    @Test
    public void airQualityLevelBounds() {
        // Each bound is tested on both sides. Text: up to 50 "优", 51–100 "良", 101–150 "中度", 151
        // "重度". Background: good up to 100, mild pollution up to 150, deep pollution above.
        int[] values = { 50, 51, 100, 101, 150, 151 };
        String[] levels = { "优", "良", "良", "中度", "中度", "重度" };
        int[] backs = { R.drawable.good, R.drawable.good, R.drawable.good, R.drawable.mild_pollution,
                R.drawable.mild_pollution, R.drawable.deep_pollution };
        for (int i = 0; i < values.length; i++) {
            View v = new View(context);
            assertEquals(levels[i], setAirQualityBackground(v, values[i]));
            assertEquals(backs[i], shadowOf(v.getBackground()).getCreatedFromResId());
        }
    }

    /** The icon follows the weather after 转 and after 到; 雨夹雪 is mixed, not rain. */
    @Test
    public void weatherIconsForTurnAndToForms() {
        // The icon follows the last part: after "转", then after "到". For example, "阴转小雨到中雨" ends
        // in "中雨" and gives rain.
        assertEquals(R.drawable.cloudy, getWeatherIcon("晴转多云"));
        assertEquals(R.drawable.overcast, getWeatherIcon("小雨转阴"));
        assertEquals(R.drawable.thunder, getWeatherIcon("多云转雷阵雨"));
        assertEquals(R.drawable.rain, getWeatherIcon("阴转小雨到中雨"));
        assertEquals(R.drawable.snow, getWeatherIcon("晴转小雪到中雪"));
        assertEquals(R.drawable.sunny, getWeatherIcon("多云到晴"));
        assertEquals(R.drawable.snow, getWeatherIcon("小雪"));
        // "雨夹雪" contains both "雨" and "雪" but maps to mixed, including after "转" or "到".
        assertEquals(R.drawable.mixed, getWeatherIcon("雨夹雪"));
        assertEquals(R.drawable.mixed, getWeatherIcon("阴转雨夹雪"));
        assertEquals(R.drawable.mixed, getWeatherIcon("小雨到雨夹雪"));
        assertEquals(R.drawable.mixed, getWeatherIcon("阴转小雨到雨夹雪"));
    }

    /** parseWeatherForecast keeps the days a short body has. */
    @Test
    public void parseForecastWithFewerThanFourDays() {
        var list = parseWeatherForecast(body(2), "北京市");
        // A two-day body yields two entries; the list is not padded to four days.
        assertEquals(2, list.size());
        MixedFieldBean day = (MixedFieldBean) list.get(1);
        assertEquals("北京市", day.getCity());
        // Entry 1 is tomorrow: maximum 11, minimum 1. The top-level PM2.5 is copied into each day.
        assertEquals(LocalDate.now().plusDays(1).getDayOfMonth(), day.getDay());
        assertEquals(11, day.getMaxTemp());
        assertEquals(1, day.getMinTemp());
        assertEquals(75, day.getPm25());
    }
}
