/*
 * Static date helpers built on the default Calendar and time zone: a month page index counted from
 * January 1899, today's year-month-day triple, Chinese weekday names for a date string, a
 * date-change test, and the Monday-to-Sunday dates of a week. getCurrentMonthIndex builds on
 * getTodayDate, while the other helpers stand alone.
 */
package com.valrora.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * DateUtils - 日期工具：月份页码、今天的日期、星期名和一周的日期
 */
public class DateUtils {

    private static final String[] WEEKDAY_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

    // 当前月份的页码：1899年1月为第0页
    public static int getCurrentMonthIndex() {
        int[] today = getTodayDate();
        // Example: May 2026 gives (2026 - 1899) * 12 + 5 - 1 = 1528.
        return (today[0] - 1899) * 12 + today[1] - 1;
    }

    // 今天的日期 {年, 月, 日}
    public static int[] getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        return new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH) };
    }

    // "年-月-日"对应的星期名，如"周一"
    public static String getWeekdayName(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            // A one-digit month or day such as "2026-3-8" still parses with this pattern, and the
            // tests rely on that.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEKDAY_NAMES starting
        // at 周日.
        return WEEKDAY_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    // 日期是否变化（上次日期为空也算变化）
    public static boolean isDateChanged(String lastDate, String nowDate) {
        // equals is called on nowDate, so a null lastDate is simply unequal, while a null nowDate
        // would throw.
        return !nowDate.equals(lastDate);
    }

    // 该日期所在一周的七天，周一到周日，格式 yyyy-MM-dd
    public static List<String> getWeekDates(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // 周日算作一周的最后一天
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<String> dates = new ArrayList<String>();
        for (int i = 0; i < 7; i++) {
            dates.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }
}
