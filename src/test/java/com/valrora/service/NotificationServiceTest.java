/*
 * Drives NotificationService under Robolectric and checks the foreground notifications it posts by
 * inflating their RemoteViews into real views and reading cells by id name. The stubbed location
 * client reads the system property location.city on each request, so tests set it before starting
 * and clear() removes it afterwards. Weather comes from a LocalServer answering the weather path,
 * and mark() seeds holiday entries in shared preferences for the service to read. afterDateChange
 * waits for the first notification, then broadcasts a date change and waits for the next
 * foreground id.
 */
package com.valrora.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.valrora.LocalServer;
import com.valrora.adapter.LunarDate;
import com.valrora.almanac.R;
import com.valrora.almanac.WeatherTest;
import com.valrora.config.AppConfig;

import java.net.URLDecoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /**
     * with(DayOfWeek.MONDAY) moves within the ISO week, so the seven cells checked run Monday to
     * Sunday of the week that contains today.
     */
    private static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY);
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void clear() {
        // Without this a city set by one test would reach the next, because the stub location
        // client reads the property on every request.
        System.clearProperty("location.city");
    }

    /**
     * Writes two entries, index 0 for Tuesday (MONDAY + 1, isHoliday 1) and index 1 for Saturday
     * (MONDAY + 5, isHoliday 0). The tests expect them as 休 in the second cell and 班 in the sixth.
     */
    private void mark() {
        var edit = context.getSharedPreferences("holidays", 0).edit();
        int[][] days = { { 1, 1 }, { 5, 0 } };
        for (int i = 0; i < 2; i++) {
            LocalDate d = MONDAY.plusDays(days[i][0]);
            edit.putInt("version" + i, 1).putInt("year" + i, d.getYear()).putInt("month" + i, d.getMonthValue())
                    .putInt("day" + i, d.getDayOfMonth()).putInt("isHoliday" + i, days[i][1]);
        }
        // commit writes synchronously, so the entries are stored before the service is started and
        // reads them.
        edit.commit();
    }

    private static NotificationService start() {
        // startCommand(0, 1) passes no flags and start id 1. Idling the main looper then runs work
        // posted there during start, so the first notification exists when this returns.
        NotificationService s = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    /** Starts with a fix for 北京市, runs step, then sends a date change and waits for its notification. */
    private NotificationService afterDateChange(Runnable step) {
        System.setProperty("location.city", "北京市");
        NotificationService s = start();
        LocalServer.until(() -> last(s) != null);
        // The date change is expected to post under the next id, id + 1, which is how the wait
        // below tells the fresh notification from the first.
        int id = shadowOf(s).getLastForegroundNotificationId();
        // step runs after the first fix and before the broadcast, so it only affects the reload:
        // mark() adds holidays, and clearing the property makes the next fix fail.
        step.run();
        context.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        LocalServer.until(() -> shadowOf(s).getLastForegroundNotificationId() == id + 1);
        return s;
    }

    private static Notification last(NotificationService s) {
        return shadowOf(s).getLastForegroundNotification();
    }

    private View apply(android.widget.RemoteViews views) {
        // The throwaway FrameLayout is only a parent for inflation, so text, colours and
        // backgrounds can be read like ordinary views.
        return views.apply(context, new FrameLayout(context));
    }

    private TextView view(View root, String name) {
        return root.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }

    private String text(View root, String name) {
        return view(root, name).getText().toString();
    }

    private static String week(LocalDate d) {
        // getValue is 1 for Monday to 7 for Sunday, so Wednesday gives index 2 and "周三".
        return "周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1);
    }

    /**
     * Counts spans of the given colour, asserting each covers only the second line, from just
     * after the first newline to the end. Without a newline indexOf gives -1, so the expected
     * start is 0.
     */
    private static int colored(Spanned cell, int color) {
        int n = 0;
        for (ForegroundColorSpan span : cell.getSpans(0, cell.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == color) {
                n++;
                assertEquals(cell.toString().indexOf('\n') + 1, cell.getSpanStart(span));
                assertEquals(cell.length(), cell.getSpanEnd(span));
            }
        }
        return n;
    }

    /** No city: ongoing foreground week notification with markers and today highlighted. */
    @Test
    public void startPostsWeekNotification() {
        mark();
        NotificationService s = start();
        Notification n = last(s);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Without a city no expanded view is attached.
        assertNull(n.bigContentView);
        View row = apply(n.contentView);
        for (int i = 0; i < 7; i++) {
            LocalDate d = MONDAY.plusDays(i);
            String label = LunarDate.getLunarText(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), context,
                    new ArrayList());
            // The label separates its two lines with '.', while the cell uses a line break.
            assertEquals(label.replace('.', '\n'), text(row, "week" + (i + 1)));
            assertEquals(i == 1 ? "休" : i == 5 ? "班" : "", text(row, "id_week" + (i + 1) + "_isHoliday"));
            Drawable bg = view(row, "week" + (i + 1)).getBackground();
            boolean today = d.equals(LocalDate.now());
            // Only today's cell has a white second line and the cur background.
            assertEquals(today ? 1 : 0, colored((Spanned) view(row, "week" + (i + 1)).getText(), Color.WHITE));
            assertEquals(today, bg != null && shadowOf(bg).getCreatedFromResId() == R.drawable.cur);
        }
        // The 班 marker on Saturday is drawn red.
        assertEquals(Color.RED, view(row, "id_week6_isHoliday").getCurrentTextColor());
    }

    /** After the fix and the weather, the expanded view shows month, year and four days. */
    @Test
    public void fixAndWeatherAddExpandedView() throws Exception {
        System.setProperty("location.city", "北京市");
        try (LocalServer server = new LocalServer().answer("/open/rili/weather.json", WeatherTest.body(4))) {
            NotificationService s = start();
            LocalServer.until(() -> last(s) != null);
            // The fix gave 北京市 but the request carries 北京, so the city is sent without its final
            // 市.
            assertTrue(URLDecoder.decode(server.requests.get(0), "UTF-8").endsWith("?city=北京"));
            View big = apply(last(s).bigContentView);
            LocalDate now = LocalDate.now();
            assertEquals(now.getMonthValue() + "月", text(big, "id__notification_expand_month"));
            assertEquals(now.getYear() + "年", text(big, "id__notification_expand_year"));
            // Temperatures follow WeatherTest.body(4): day i reads i~(10+i)°, so i = 3 gives
            // "3~13°".
            String[] days = { "今天", "明天", week(now.plusDays(2)), week(now.plusDays(3)) };
            for (int i = 0; i < 4; i++) {
                assertEquals(days[i], text(big, "notification_weatherTime" + (i + 1)));
                assertEquals(i + "~" + (10 + i) + "°", text(big, "notification_temp" + (i + 1)));
            }
        }
    }

    /** BOOT_COMPLETED starts NotificationService. */
    @Test
    public void bootCompletedStartsService() {
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // A receiver answering the boot broadcast must have started the service for this intent to
        // exist.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
    }

    /** A date change after a fix reloads holidays, locates again and posts a fresh notification. */
    @Test
    public void dateChangePostsFreshNotification() throws Exception {
        try (LocalServer server = new LocalServer().answer("/open/rili/weather.json", WeatherTest.body(4))) {
            NotificationService s = afterDateChange(this::mark);
            assertTrue(server.asked("/count"));
            // Two weather requests means one for each fix. The 休 marker only appears because
            // holidays are reloaded, since mark() ran after the first notification.
            assertEquals(2, server.requests.stream().filter(uri -> uri.contains("weather")).count());
            assertEquals("休", text(apply(last(s).contentView), "id_week2_isHoliday"));
            // One notification in the manager means the fresh one replaces the first instead of
            // adding to it.
            assertEquals(1, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        }
    }

    /** A failed fix on a date change keeps the city for the weather and the client until destroy. */
    @Test
    public void failedFixKeepsCityAndClientUntilDestroy() throws Exception {
        try (LocalServer server = new LocalServer().answer("/open/rili/weather.json", WeatherTest.body(4))) {
            NotificationService s = afterDateChange(() -> System.clearProperty("location.city"));
            // The second fix failed, yet the weather was asked again, so the city from the first
            // fix is reused.
            assertEquals(2, server.requests.stream().filter(uri -> uri.contains("weather")).count());
            // The field is read directly from the same package; the client stays started after the
            // failed fix until onDestroy stops it.
            LocationClient client = s.mLocationClient;
            assertTrue(client.isStarted());
            s.onDestroy();
            assertFalse(client.isStarted());
        }
    }

    /** Cell spans cover the day line and the detail line (from the newline on a cell without a marker). */
    @Test
    public void weekCellSpansWithAndWithoutMarker() {
        mark();
        // Created without startCommand; updateNotification is called directly, so no fix or looper
        // idle is needed.
        NotificationService s = Robolectric.buildService(NotificationService.class).create().get();
        s.updateNotification();
        View row = apply(last(s).contentView);
        for (int i = 0; i < 7; i++) {
            Spanned cell = (Spanned) view(row, "week" + (i + 1)).getText();
            int nl = cell.toString().indexOf('\n');
            // With a marker the detail span starts after the newline, without one it starts at the
            // newline itself.
            int detail = text(row, "id_week" + (i + 1) + "_isHoliday").isEmpty() ? nl : nl + 1;
            RelativeSizeSpan[] sizes = cell.getSpans(0, cell.length(), RelativeSizeSpan.class);
            assertEquals(2, sizes.length);
            for (RelativeSizeSpan span : sizes) {
                // The 1.2 span covers the day line from 0 to the newline, the other runs from the
                // detail start to the end.
                boolean first = span.getSizeChange() == 1.2f;
                assertEquals(first ? 0 : detail, cell.getSpanStart(span));
                assertEquals(first ? nl : cell.length(), cell.getSpanEnd(span));
            }
            // A second line that is one of AppConfig.lunarDayNames has no red span; any other text
            // has exactly one.
            assertEquals(AppConfig.lunarDayNames.contains(cell.toString().substring(nl + 1)) ? 0 : 1,
                    colored(cell, Color.RED));
        }
    }
}
