/*
 * Robolectric tests for the splash screen's startup work, run against LocalServer. The cases are
 * first launch, a same-day relaunch with a cut-off picture, a new-day relaunch, the holiday update
 * check and an offline start, plus the date-change and JSON parsing helpers. Each test stages
 * prefs and cached picture files, launches LoadingActivity, and waits with LocalServer.until for
 * files, prefs or stats requests before checking what the splash and MainActivity show. The three
 * pictures are PNGs of distinct widths, so a view's bitmap width tells which one it holds.
 */
package com.valrora.almanac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.valrora.LocalServer;
import com.valrora.bean.IntValueHolder;
import com.valrora.bean.StringBean;
import com.valrora.config.AppConfig;
import com.valrora.data.DateUtils;
import com.valrora.data.WeatherCalendarUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.*;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private static final String AD = "/ad.ashx/rili_nongli_jieri.json";
    private static final String HOLIDAYS = "/update/holidays.json";
    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalDate today = LocalDate.now();
    /**
     * other is the first day of today's Monday-to-Sunday week that is in the same year and is not
     * today. It becomes the work day in the holiday body, so the week row shows both markers; for
     * example, today Monday 2026-12-28 gives Tuesday the 29th.
     */
    private final LocalDate other = IntStream.range(0, 7).mapToObj(today.with(DayOfWeek.MONDAY)::plusDays)
            .filter(d -> d.getYear() == today.getYear() && !d.equals(today)).findFirst().get();
    /**
     * Index i of paths and images, and the prefs keys loadtop, weektop and monthtop, all refer to
     * the loading, week top and month top picture in that order.
     */
    private final String[] paths = { AppConfig.loadingImagePath, AppConfig.weekTopImagePath, AppConfig.monthTopImagePath };
    /**
     * Widths 5, 6 and 7 tell the downloaded pictures apart from each other and from the bundled
     * images, which are 48 and 64 wide.
     */
    private final byte[][] images = { png(5, 3), png(6, 3), png(7, 3) };

    @Before
    public void reset() {
        // Deleting the cached files makes the splash fall back to the bundled images unless a test
        // writes files first.
        for (String path : paths) {
            new File(path).delete();
        }
        AppConfig.holidayPictures.clear();
        AppConfig.holidays.clear();
    }

    /** First launch fetches today's pictures, holidays and both stats; MainActivity shows them. */
    @Test
    public void firstLaunchFetchesPicturesHolidaysAndStats() throws Exception {
        try (LocalServer server = serve()) {
            // Version 2 lets the wait below recognise that the fetched holidays were saved.
            server.answer(HOLIDAYS, holidays(2));
            LoadingActivity splash = launch();
            assertBundled(splash);
            // Two /count requests are the two stats pings a first launch sends.
            LocalServer.until(() -> downloaded() && prefs("holidays").getInt("version0", 0) == 2 && count(server, "/count") == 2);
            assertEquals(images[0].length, prefs("filesize").getInt("loadtop", 0));
            // The /old/ pictures start tomorrow, so only today's entry may be downloaded.
            assertFalse(server.asked("/old/"));
            Activity main = Robolectric.buildActivity(MainActivity.class, openMain(splash)).setup().get();
            // Widths 6 and 7 show that MainActivity reads the downloaded files rather than the
            // bundled images.
            assertEquals(6, width(main, R.id.id_week_top));
            assertEquals(7, width(main, R.id.id_monthtop_bg));
            // The marker helper assumes the week row shows the current week.
            assertEquals("休", marker(main, today));
            assertEquals("班", marker(main, other));
        }
    }

    /**
     * A picture cut off is resumed, or replaced when the server ignores the range; the
     * next same-day launch shows it cached, one stats ping.
     */
    @Test
    public void sameDayLaunchResumesCutPictureThenShowsItCached() throws Exception {
        // One pass uses a server that honours Range (206 from the cut point) and one that ignores
        // it (full 200 body); both must end with the complete file.
        for (boolean ranges : new boolean[] { true, false }) {
            // Half of the loading picture on disk, with its full size in prefs, stands for a
            // download cut off partway.
            writeFiles(Arrays.copyOf(images[0], images[0].length / 2), images[1], images[2]);
            prefs("filesize").edit().putInt("loadtop", images[0].length).putInt("weektop", images[1].length)
                    .putInt("monthtop", images[2].length).commit();
            // Recording today as the last launch keeps the caches in place.
            notFirstRun(today);
            try (LocalServer server = serve()) {
                server.ranges = ranges;
                openMain(launch());
                LocalServer.until(this::downloaded);
                assertArrayEquals(images[0], Files.readAllBytes(new File(paths[0]).toPath()));
                assertEquals(images[0].length, prefs("filesize").getInt("loadtop", 0));
                // Clearing the log lets the following checks count only the second launch's
                // requests.
                server.requests.clear();
                LoadingActivity splash = launch();
                // Width 5 shows the splash displays the now-complete cached picture instead of the
                // bundled one.
                assertEquals(5, width(splash, R.id.id_loading_top));
                LocalServer.until(() -> server.asked("/count"));
                // settle gives any extra request time to arrive before the count is checked
                // exactly.
                settle();
                assertEquals(1, count(server, "/count"));
                // No ad request on a same-day launch shows the picture list is not fetched again.
                assertFalse(server.asked(AD));
                openMain(splash);
            }
        }
    }

    /** A new day clears the caches and fetches pictures and both stats again. */
    @Test
    public void newDayLaunchClearsCachesAndFetchesAgain() throws Exception {
        // The 5-byte files match the sizes stored in prefs and so look complete; only the change
        // of day can force a refetch.
        writeFiles("stale".getBytes(), "stale".getBytes(), "stale".getBytes());
        prefs("filesize").edit().putInt("loadtop", 5).putInt("weektop", 5).putInt("monthtop", 5).commit();
        // A cached weather area id must be gone after a new-day launch, as checked below.
        prefs("weathers").edit().putString("areaID0", "1").commit();
        notFirstRun(today.minusDays(1));
        try (LocalServer server = serve()) {
            LoadingActivity splash = launch();
            LocalServer.until(() -> downloaded() && count(server, "/count") == 2);
            assertNull(prefs("weathers").getString("areaID0", null));
            assertEquals(images[1].length, prefs("filesize").getInt("weektop", 0));
            openMain(splash);
        }
    }

    /** An update version above the cached one replaces the holidays, an equal one keeps them. */
    @Test
    public void updateCheckRefetchesHolidaysOnlyForHigherVersion() throws Exception {
        // The cached version is 3: version 4 must trigger a refetch, version 3 must not.
        for (int version : new int[] { 4, 3 }) {
            AppConfig.holidays.clear();
            IntValueHolder point = new IntValueHolder();
            point.setVersion(3);
            AppConfig.holidays.add(point);
            SharedPreferences.Editor old = prefs("holidays").edit();
            // Three saved entries with five keys each make 15 prefs entries; a refetched body with
            // two days leaves 10, so the size shows whether the holidays were replaced or kept.
            for (String key : new String[] { "version", "year", "month", "day", "isHoliday" }) {
                old.putInt(key + 0, 3).putInt(key + 1, 3).putInt(key + 2, 3);
            }
            old.commit();
            notFirstRun(today);
            // Only the holidays body is answered here; the ad, image and count paths get 404.
            try (LocalServer server = new LocalServer()) {
                server.answer(HOLIDAYS, holidays(version));
                launch();
                // The update host is asked in both runs; for version 4 the wait also lasts until
                // the saved version becomes 4.
                LocalServer.until(() -> server.asked("update.calendar-app.example")
                        && (version == 3 || prefs("holidays").getInt("version0", 0) == 4));
                settle();
                // The holidays host is asked exactly once for a higher version and never for an
                // equal one.
                assertEquals(version == 4 ? 1 : 0, count(server, "calendar-updates.example"));
                assertEquals(version == 4 ? 10 : 15, prefs("holidays").getAll().size());
            }
        }
    }

    /** Offline: bundled images, no ad or holiday fetch, MainActivity still opens. */
    @Test
    public void offlineLaunchShowsBundledImagesAndOpensMain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info for both mobile and Wi-Fi stands for having no connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        try (LocalServer server = serve()) {
            LoadingActivity splash = launch();
            assertBundled(splash);
            openMain(splash);
            // Even with the server running, no ad or holiday request may be made.
            assertFalse(server.asked(AD) || server.asked(HOLIDAYS));
        }
    }

    /** The date changed unless the last day equals today's; no last day counts as changed. */
    @Test
    public void isDateChangedComparesDayStrings() {
        assertTrue(DateUtils.isDateChanged(null, "2024-05-01"));
        assertTrue(DateUtils.isDateChanged("2024-04-30", "2024-05-01"));
        assertFalse(DateUtils.isDateChanged("2024-05-01", "2024-05-01"));
    }

    /** parseHolidays gives one entry per day; broken bodies give an empty list. */
    @Test
    public void parseHolidaysReadsDaysAndSurvivesBrokenBodies() {
        // The body holds two days, today with xiu 1 and other with xiu 0, so entry 1 is the work
        // day and carries the body's version.
        List<?> list = WeatherCalendarUtils.parseHolidays(holidays(7));
        assertEquals(2, list.size());
        IntValueHolder work = (IntValueHolder) list.get(1);
        assertEquals(7, work.getVersion());
        assertEquals(other.getDayOfMonth(), work.getDay());
        assertEquals(0, work.getIsHoliday());
        // A non-JSON body and a body without holidays both give an empty list rather than
        // throwing.
        assertTrue(WeatherCalendarUtils.parseHolidays("<html>").isEmpty());
        assertTrue(WeatherCalendarUtils.parseHolidays("{\"version\":7}").isEmpty());
    }

    /** parseHolidayPictures adds pictures to holidayPictures; broken bodies add nothing. */
    @Test
    public void parseHolidayPicturesFillsCachedItems() {
        WeatherCalendarUtils.parseHolidayPictures("<html>");
        // pictures given as an object instead of an array adds nothing.
        WeatherCalendarUtils.parseHolidayPictures("{\"pictures\":{}}");
        assertTrue(AppConfig.holidayPictures.isEmpty());
        WeatherCalendarUtils.parseHolidayPictures("{\"pictures\":[" + picture(today, "new") + "]}");
        StringBean item = AppConfig.holidayPictures.get(0);
        assertEquals(today.toString(), item.getStartTime());
        assertEquals("http://img.example/new/m.png", item.getMonthTopUrl());
    }

    private static LoadingActivity launch() {
        return Robolectric.buildActivity(LoadingActivity.class).setup().get();
    }

    private LocalServer serve() throws Exception {
        LocalServer server = new LocalServer();
        // The ad body lists today's pictures under /new/ and tomorrow's under /old/. The image
        // host is reached through the proxy, so answering its paths here serves the downloads.
        server.answer(AD, "{\"pictures\":[" + picture(today, "new") + "," + picture(today.plusDays(1), "old") + "]}")
                .answer("/new/l.png", images[0]).answer("/new/w.png", images[1]).answer("/new/m.png", images[2])
                .answer("/count", "ok");
        return server;
    }

    private Intent openMain(Activity splash) {
        // Idling one second runs the splash's delayed start of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Leaving the splash must also finish it, clear isFirstRun and store today as lastTime.
        assertTrue(splash.isFinishing());
        assertFalse(prefs("share").getBoolean("isFirstRun", true));
        assertEquals(today.toString(), prefs("share").getString("lastTime", null));
        return next;
    }

    private static void assertBundled(Activity splash) {
        assertEquals(48, width(splash, R.id.id_loading_image));
        assertEquals(64, width(splash, R.id.id_loading_top));
    }

    private boolean downloaded() {
        // File length is compared with the served image, so a partial file does not count as
        // downloaded.
        return IntStream.range(0, 3).allMatch(i -> new File(paths[i]).length() == images[i].length);
    }

    private void writeFiles(byte[]... bodies) throws Exception {
        for (int i = 0; i < 3; i++) {
            // Parent directories may not exist yet in a fresh Robolectric run.
            new File(paths[i]).getParentFile().mkdirs();
            Files.write(new File(paths[i]).toPath(), bodies[i]);
        }
    }

    private void notFirstRun(LocalDate last) {
        prefs("share").edit().putBoolean("isFirstRun", false).putString("lastTime", last.toString()).commit();
    }

    private static void settle() throws InterruptedException {
        // Real time lets background threads send any further request; idle then runs whatever they
        // posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, 0);
    }

    private static long count(LocalServer server, String part) {
        // The list is copied first because server threads can add requests while it is being
        // counted.
        return List.copyOf(server.requests).stream().filter(uri -> uri.contains(part)).count();
    }

    private static int width(Activity activity, int id) {
        // The bitmap's width tells which picture the view holds.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    private static String marker(Activity activity, LocalDate day) {
        // DayOfWeek.ordinal is 0 for Monday, which matches the Monday-first week row.
        View cell = ((GridView) activity.findViewById(R.id.id_week_gridview)).getChildAt(day.getDayOfWeek().ordinal());
        return ((TextView) cell.findViewById(R.id.id_isHoliday)).getText().toString();
    }

    private String holidays(int version) {
        // Single quotes are swapped for double quotes after formatting so the JSON template stays
        // readable in Java source.
        return String.format("{'version':%d,'holidays':[{'y':%d,'data':[{'m':%d,'d':%d,'xiu':1},{'m':%d,'d':%d,'xiu':0}]}]}",
                version, today.getYear(), today.getMonthValue(), today.getDayOfMonth(), other.getMonthValue(),
                other.getDayOfMonth()).replace('\'', '"');
    }

    private static String picture(LocalDate day, String dir) {
        // %2$s reuses the directory argument for all three URLs.
        return String.format("{'holidayName':'节','startTime':'%s','loadingUrl':'http://img.example/%2$s/l.png',"
                + "'weekTopUrl':'http://img.example/%2$s/w.png','monthTopUrl':'http://img.example/%2$s/m.png'}", day, dir)
                .replace('\'', '"');
    }

    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality value; only the width matters to these tests.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
