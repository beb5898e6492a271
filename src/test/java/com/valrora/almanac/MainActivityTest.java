/*
 * Robolectric tests drive MainActivity through its week row, month pager, day picking, Back
 * handling and date-change broadcast, reading shown text and text colour by view id. Each test
 * builds a fresh activity with start(), and reset() first clears static state that the activity
 * and adapter keep between tests. The month helpers swipe up and then idle the main looper before
 * looking up the pager. Clicks also idle afterwards, so posted work has run before any assertion.
 * Expected strings are rebuilt from LocalDate and the lunar library, so the tests follow whatever
 * today is.
 */
package com.valrora.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.valrora.LocalServer;
import com.valrora.adapter.GridViewAdapter;
import com.valrora.adapter.LunarDate;
import com.valrora.config.AppConfig;
import com.valrora.data.DateUtils;

import java.security.Permission;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final LocalDate today = LocalDate.now();
    /**
     * Pager index of the current month; tests page relative to it and expect the pager to return
     * to it.
     */
    private final int page = DateUtils.getCurrentMonthIndex();

    @Before
    public void reset() {
        // These statics can outlive one test, so they are cleared before the next. Otherwise a
        // leftover holiday, pending Back press or highlighted cell would change what the next
        // activity shows.
        AppConfig.holidays.clear();
        MainActivity.backPressed = false;
        GridViewAdapter.selectedView = null;
    }

    /** Header, day, weekday, lunar text and this week's cells with markers, today highlighted. */
    @Test
    public void weekView() {
        // The week row starts on Monday: cell i holds monday plus i days.
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        // Holidays are committed before start(), so the activity finds them when it loads. Entry 0
        // marks Monday as a day off ("休") and entry 1 marks Saturday as a working day ("班").
        SharedPreferences.Editor holidays = context.getSharedPreferences("holidays", 0).edit();
        putHoliday(holidays, 0, monday, 1);
        putHoliday(holidays, 1, monday.plusDays(5), 0);
        holidays.commit();
        MainActivity activity = start();
        Lunar lunar = Solar.fromYmd(today.getYear(), today.getMonthValue(), today.getDayOfMonth()).getLunar();
        assertEquals(header(today), text(activity, R.id.id_month_yearText));
        assertEquals(String.valueOf(today.getDayOfMonth()), text(activity, R.id.id_week_dayTextView));
        // getValue() runs from 1 for Monday to 7 for Sunday, so subtracting one indexes the
        // seven-character string. For example, Wednesday gives 3, index 2, "三".
        assertEquals("星期" + "一二三四五六日".charAt(today.getDayOfWeek().getValue() - 1), text(activity, R.id.id_week_weekday));
        // lunarDayNames is zero-based, so lunar day 15 reads entry 14; the expected text ends with
        // a trailing space.
        assertEquals("农历" + lunar.getMonthInChinese() + "月" + AppConfig.lunarDayNames.get(lunar.getDay() - 1) + "日【"
                + lunar.getYearInGanZhi() + "年】 ", text(activity, R.id.id_week_lunarYearTextView));
        GridView week = (GridView) activity.findViewById(R.id.id_week_gridview);
        assertEquals(7, week.getChildCount());
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            TextView cell = (TextView) week.getChildAt(i).findViewById(R.id.solortext);
            // A cell can hold more lines below the solar day, so only the first line is compared.
            assertEquals(String.valueOf(day.getDayOfMonth()), cell.getText().toString().split("\n")[0]);
            // Only today's cell is drawn white; every other day in the row stays black.
            assertEquals(day.equals(today) ? Color.WHITE : Color.BLACK, cell.getCurrentTextColor());
            assertEquals(i == 0 ? "休" : i == 5 ? "班" : "",
                    ((TextView) week.getChildAt(i).findViewById(R.id.id_isHoliday)).getText().toString());
        }
    }

    /**
     * Each field key carries the entry index as a suffix, so several holidays sit side by side in
     * one preferences file. For example, index 1 writes "year1", "month1", "day1" and
     * "isHoliday1".
     */
    private static void putHoliday(SharedPreferences.Editor editor, int i, LocalDate day, int xiu) {
        editor.putInt("version" + i, 1).putInt("year" + i, day.getYear()).putInt("month" + i, day.getMonthValue())
                .putInt("day" + i, day.getDayOfMonth()).putInt("isHoliday" + i, xiu);
    }

    /** The countdown names the next festival and the days left. */
    @Test
    public void festivalCountdown() {
        MainActivity activity = start();
        LocalDate day = today;
        String festival = null;
        // The scan starts at tomorrow, so a festival falling today is not counted. It takes the
        // part of the day label after the first dot and keeps only one of the seven listed names.
        while (festival == null) {
            day = day.plusDays(1);
            String name = LunarDate.buildDayLabel(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), context)
                    .split("\\.")[1];
            if (name.matches("元旦|春节|清明节|劳动节|端午节|中秋节|国庆节")) {
                festival = name;
            }
        }
        // Whole days between the two dates; a festival three days ahead gives 3 in both the
        // sentence and the number view.
        long days = day.toEpochDay() - today.toEpochDay();
        assertEquals("距离" + festival + "还有 " + days + " 天", text(activity, R.id.id_week_toHolidayTextView));
        assertEquals(String.valueOf(days), text(activity, R.id.id_toFestival_number));
    }

    /**
     * Swipe up opens the month grid on today, which stays highlighted when picked and paged away
     * and back; paging moves the header, swipe down returns.
     */
    @Test
    public void monthViewAndPaging() {
        MainActivity activity = start();
        ViewPager pager = monthView(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.id_week_gridview).getVisibility());
        GridView grid = grid(pager, page);
        // The month grid always has 42 cells, six rows of seven.
        assertEquals(42, grid.getChildCount());
        TextView todayCell = cell(grid, MainActivity.todayPosition);
        assertEquals(String.valueOf(today.getDayOfMonth()), todayCell.getText().toString().split("\n")[0]);
        assertEquals(Color.WHITE, todayCell.getCurrentTextColor());

        // This picks today, then pages away and back, which rebuilds the page. Today must still be
        // white afterwards.
        click(grid, MainActivity.todayPosition);
        pager.setCurrentItem(page + 1, false);
        pager.setCurrentItem(page, false);
        assertEquals(Color.WHITE, cell(grid(pager, page), MainActivity.todayPosition).getCurrentTextColor());

        // Paging back one month must move the header and the shared currentPageIndex together.
        pager.setCurrentItem(page - 1, false);
        assertEquals(header(today.minusMonths(1)), text(activity, R.id.id_month_yearText));
        assertEquals(page - 1, MainActivity.currentPageIndex);

        // A finger moving down from y=300 to y=600 returns to week mode (viewMode 1). It also
        // resets the pager to the current month even though it was left one page back.
        swipe(activity, 300, 600);
        assertEquals(1, MainActivity.viewMode);
        assertEquals(page, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_week_gridview).getVisibility());
        assertEquals(View.GONE, pager.getVisibility());
    }

    /** A day of the month sets the lunar line and is highlighted; a day outside does nothing. */
    @Test
    public void pickADay() {
        MainActivity activity = start();
        GridView grid = grid(monthView(activity), page);
        // Day 1 is picked, or day 2 when today is the 1st, so the clicked cell is never today's
        // cell and its white must come from the click.
        int day = today.getDayOfMonth() == 1 ? 2 : 1;
        // Cells of one month are consecutive. If today, the 17th, sits at position 20, day 1 is at
        // 20 + 1 - 17 = 4.
        int position = MainActivity.todayPosition + day - today.getDayOfMonth();
        click(grid, position);
        Lunar lunar = Solar.fromYmd(today.getYear(), today.getMonthValue(), day).getLunar();
        assertEquals("【" + lunar.getYearInGanZhi() + "年】  农历" + lunar.getMonthInChinese() + "月"
                + AppConfig.lunarDayNames.get(lunar.getDay() - 1) + "日", text(activity, R.id.id_month_lunarYearText));
        assertEquals(Color.WHITE, cell(grid, position).getCurrentTextColor());

        ((TextView) activity.findViewById(R.id.id_month_lunarYearText)).setText("");
        // Cell 41, the last of the 42, is treated as a day outside the shown month.
        click(grid, 41);
        assertEquals("", text(activity, R.id.id_month_lunarYearText));
        assertFalse(cell(grid, 41).getCurrentTextColor() == Color.WHITE);
    }

    /** Back once warns, the warning lapses after 2 s, Back twice within 2 s finishes and exits. */
    @Test
    public void backTwiceExits() {
        MainActivity activity = start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // After two seconds pass on the main looper the warning has lapsed, so the next Back
        // counts as a first press again and must not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        // System.exit would end the test JVM. This manager turns the exit into a SecurityException
        // that the test can catch. Its empty checkPermission lets installing it, and every other
        // check, go through.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("no exit");
        } catch (SecurityException expected) {
            // The activity must already be finishing when exit is attempted, so finish comes
            // before the exit call.
            assertTrue(activity.isFinishing());
        } finally {
            // The previous manager is put back even when the assertion fails.
            System.setSecurityManager(previous);
        }
    }

    /** A date change rebuilds the week row, starts the update check and returns to this month. */
    @Test
    public void dateChangeRebuilds() throws Exception {
        // The server answers the update check that the date change starts; the test waits for its
        // "up to date" toast.
        try (LocalServer server = new LocalServer()) {
            server.answer("/update/version.xml", "<update><version>1.0</version></update>");
            MainActivity activity = start();
            ViewPager pager = monthView(activity);
            // Moving three months ahead makes the later reset to the current month observable.
            pager.setCurrentItem(page + 3);
            // The old adapter is kept so assertNotSame can prove the week row got a new one.
            ListAdapter before = ((GridView) activity.findViewById(R.id.id_week_gridview)).getAdapter();
            context.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
            LocalServer.until(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertNotSame(before, ((GridView) activity.findViewById(R.id.id_week_gridview)).getAdapter());
            assertEquals(page, pager.getCurrentItem());
            assertEquals(header(today), text(activity, R.id.id_month_yearText));
        }
    }

    private static MainActivity start() {
        // setup() runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ViewPager monthView(MainActivity activity) {
        // A finger moving up from y=600 to y=300 switches to month mode (viewMode 2). The looper
        // is idled so the pager's posted work finishes before its pages are looked up.
        swipe(activity, 600, 300);
        assertEquals(2, MainActivity.viewMode);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.id_month_viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        return pager;
    }

    private static void swipe(MainActivity activity, float fromY, float toY) {
        // Only a down and an up event are sent, 10 ms apart, at the same x with no move events
        // between them.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static GridView grid(ViewPager pager, int index) {
        // Month pages carry the tag "gridView" plus their index, so a page is found only while the
        // pager has it attached.
        return (GridView) pager.findViewWithTag("gridView" + index).findViewById(R.id.id_gridview);
    }

    private static TextView cell(GridView grid, int position) {
        return (TextView) grid.getChildAt(position).findViewById(R.id.solortext);
    }

    private static void click(GridView grid, int position) {
        // The position is passed both as the position and as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String header(LocalDate month) {
        // The header is the year, "年 ", the month number without padding, "月" and a tab.
        return month.getYear() + "年 " + month.getMonthValue() + "月\t";
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
