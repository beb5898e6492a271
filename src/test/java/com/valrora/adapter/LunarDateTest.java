/*
 * Robolectric tests for the calendar rules. They cover LunarDate's lunar fields and cell labels on
 * known days, holiday markers and month rollover in labels, month lengths and first weekdays,
 * CalendarMonthAdapter's 42-cell grid at the pager's ends, and DateUtils week dates and names.
 * AppConfig.holidays is a shared static list, so it is emptied before each test to keep markers
 * from leaking between tests.
 */
package com.valrora.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valrora.bean.IntValueHolder;
import com.valrora.config.AppConfig;
import com.valrora.data.DateUtils;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LunarDateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearHolidays() {
        AppConfig.holidays.clear();
    }

    /** Lunar dates, year names, festivals and solar terms of known days. */
    @Test
    public void knownDays() {
        // Each row checks the year's ganzhi name, lunar month, lunar day and label. 2026-02-17 is
        // lunar New Year, so the festival name takes the place of the lunar day in the label.
        assertLunar(2026, 2, 17, "丙午", "正", "初一", "17.春节");
        assertLunar(2025, 10, 6, "乙巳", "八", "十五", "6.中秋节");
        // On the Qingming term the label reads "清明节" rather than the bare term name.
        assertLunar(2026, 4, 5, "丙午", "二", "十八", "5.清明节");
        // A leap month shows as "闰六"; with no festival or term that day, the label falls back to
        // the lunar day name.
        assertLunar(2025, 7, 25, "乙巳", "闰六", "初一", "25.初一");
        // 2026-01-20 still lies in lunar year 乙巳, before the Spring Festival, and its label shows
        // the solar term 大寒.
        assertLunar(2026, 1, 20, "乙巳", "腊", "初二", "20.大寒");
        assertLunar(2026, 12, 22, "丙午", "冬", "十四", "22.冬至");
        // Six days after 冬十四 on December 22, December 28 is lunar day 20, so its name comes from
        // AppConfig.lunarDayNames at index 19.
        assertLunar(2026, 12, 28, "丙午", "冬", "廿十", "28.廿十");
        assertLunar(2026, 3, 18, "丙午", "正", "卅十", "18.卅十");
        assertEquals("1.元旦", LunarDate.buildDayLabel(2026, 1, 1, context));
        assertEquals("1.国庆节", LunarDate.buildDayLabel(2026, 10, 1, context));
        // Term 6 (清明) falls in month 6 / 2 + 1 = 4, and the day-by-day scan finds it on the 5th.
        assertEquals(5, LunarDate.getSolarTermDay(2026, 6));
        // Lunar 2026-08-15 maps to September 25, written without zero padding.
        assertEquals("2026-9-25", LunarConverter.lunarToSolar(2026, 8, 15));
        // getLunarYear returns solar year 2026 for January 5, even though that date comes before
        // the Spring Festival, so lunar New Year 2026 resolves to February 17.
        assertEquals("2026-2-17", LunarConverter.lunarToSolar(new LunarDate(LunarDate.fromSolarDate(2026, 1, 5)).getLunarYear(), 1, 1));
    }

    private void assertLunar(int y, int m, int d, String yearName, String month, String day, String label) {
        LunarDate date = new LunarDate(LunarDate.fromSolarDate(y, m, d));
        // Comparing two lists checks all six values at once, so a single failure message shows
        // every field.
        assertEquals(Arrays.asList(y, m, d, yearName, month, day), Arrays.asList(date.getYear(), date.getMonth(),
                date.getDay(), date.getYearName(), date.getLunarMonth(), date.getLunarDay()));
        assertEquals(label, LunarDate.buildDayLabel(y, m, d, context));
    }

    /** Label shapes: rest and work markers from the holiday entries, months 0 and 13 rolling over. */
    @Test
    public void labelShapes() {
        AppConfig.holidays.add(holiday(2026, 12, 16, 1));
        AppConfig.holidays.add(holiday(2026, 12, 19, 0));
        // With both entries present, the 16th gets 休 (isHoliday 1), the 19th gets 班 (0), and the
        // 17th, which has no entry, stays plain.
        assertEquals("休.16.初八", LunarDate.buildDayLabel(2026, 12, 16, context));
        assertEquals("班.19.十一", LunarDate.buildDayLabel(2026, 12, 19, context));
        assertEquals("17.初九", LunarDate.buildDayLabel(2026, 12, 17, context));
        // Passing an empty list never adds a marker, whatever AppConfig.holidays holds.
        assertEquals("16.初八", LunarDate.getLunarText(2026, 12, 16, context, Collections.emptyList()));
        // The marker is also put in front of a festival label.
        assertEquals("休.1.元旦", LunarDate.getLunarText(2027, 1, 1, context,
                Collections.singletonList(holiday(2027, 1, 1, 1))));
        // Month 0 of 2027 is December 2026, where the 16th carries 休 from the entry added above;
        // substring(2) strips "休." so only the rest is compared.
        assertEquals("16.初八", LunarDate.buildDayLabel(2027, 0, 16, context).substring(2));
        // Month 13 of 2026 is January 2027, so its 1st is 元旦.
        assertEquals("1.元旦", LunarDate.buildDayLabel(2026, 13, 1, context));
    }

    /**
     * getLunarText compares only year, month, day and isHoliday; version is set but not read.
     */
    private static IntValueHolder holiday(int y, int m, int d, int xiu) {
        IntValueHolder holder = new IntValueHolder();
        holder.setVersion(1);
        holder.setYear(y);
        holder.setMonth(m);
        holder.setDay(d);
        holder.setIsHoliday(xiu);
        return holder;
    }

    /** Month lengths (month 0 is December), leap years and the first weekday (0 Sunday). */
    @Test
    public void monthShape() {
        // A null time builds today's date, and the methods checked below depend only on their
        // arguments.
        LunarDate date = new LunarDate(null);
        // (true, 12) and (false, 0) both give 31, because the leap flag only changes February.
        assertEquals(Arrays.asList(29, 28, 31, 31, 30), Arrays.asList(date.getDaysOfMonth(true, 2),
                date.getDaysOfMonth(false, 2), date.getDaysOfMonth(false, 0), date.getDaysOfMonth(true, 12),
                date.getDaysOfMonth(true, 4)));
        assertEquals(Arrays.asList(true, false, true, false), Arrays.asList(date.isLeapYear(2000),
                date.isLeapYear(1900), date.isLeapYear(2024), date.isLeapYear(2026)));
        // 2026-12-01 is a Tuesday (2), 2026-02-01 a Sunday (0) and 2026-08-01 a Saturday (6).
        assertEquals(Arrays.asList(2, 0, 6), Arrays.asList(date.getFirstWeekday(2026, 12),
                date.getFirstWeekday(2026, 2), date.getFirstWeekday(2026, 8)));
    }

    /** The month grid: 42 cells from the Monday on or before the 1st, at both ends of the pager. */
    @Test
    public void monthGridAtPagerEnds() {
        // 1899-01 is page 0 of DateUtils.getCurrentMonthIndex, so its leading cells fall in
        // December 1898.
        for (int[] ym : new int[][] { { 1899, 1 }, { 2098, 12 }, { 2026, 12 } }) {
            CalendarMonthAdapter adapter = new CalendarMonthAdapter(context, context.getResources(), ym[0], ym[1], 0);
            LocalDate first = LocalDate.of(ym[0], ym[1], 1);
            // getValue is 1 for Monday, so stepping back value - 1 days reaches the Monday on or
            // before the 1st. For example, 2026-12-01 is a Tuesday, so the grid starts on November
            // 30.
            LocalDate start = first.minusDays(first.getDayOfWeek().getValue() - 1);
            assertEquals(42, adapter.getCount());
            for (int i = 0; i < 42; i++) {
                // A label may start with a marker, so the day number is taken as the
                // second-to-last dot-separated part rather than the first.
                String[] parts = adapter.getDayLabel(i).split("\\.");
                assertEquals(ym[0] + "-" + ym[1] + " cell " + i, start.plusDays(i).getDayOfMonth(),
                        Integer.parseInt(parts[parts.length - 2]));
            }
        }
        // 1899-01-01 was a Sunday, so it is cell 6 when the grid starts on Monday.
        assertEquals("1.元旦", new CalendarMonthAdapter(context, context.getResources(), 1899, 1, 0).getDayLabel(6));
    }

    /** Week dates run Monday to Sunday, Sunday closing its week; weekday names. */
    @Test
    public void weeks() {
        assertEquals(Arrays.asList("2026-12-14", "2026-12-15", "2026-12-16", "2026-12-17", "2026-12-18",
                "2026-12-19", "2026-12-20"), DateUtils.getWeekDates(date(2026, 12, 20)));
        // 2026-12-28 is a Monday, so its week starts on that day and runs into 2027.
        assertEquals("2026-12-28", DateUtils.getWeekDates(date(2026, 12, 28)).get(0));
        assertEquals("2027-01-03", DateUtils.getWeekDates(date(2026, 12, 28)).get(6));
        // 周日 for "2026-3-8" shows that a date with a short month and day still parses.
        assertEquals(Arrays.asList("周三", "周日", "周一"), Arrays.asList(DateUtils.getWeekdayName("2026-12-16"),
                DateUtils.getWeekdayName("2026-3-8"), DateUtils.getWeekdayName("2026-12-28")));
    }

    private static Date date(int y, int m, int d) {
        // The Date is built at the start of the day in the default zone, so getWeekDates, which
        // uses the default Calendar, sees the intended day.
        return Date.from(LocalDate.of(y, m, d).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
