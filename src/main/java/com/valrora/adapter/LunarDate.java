package com.valrora.adapter;

import android.content.Context;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.valrora.bean.IntValueHolder;
import com.valrora.config.AppConfig;

import java.util.Calendar;
import java.util.List;

/**
 * A solar date with its lunar date, and the calendar rules the views read: month lengths, first
 * weekdays, solar terms and the "day.name" cell labels.
 */
public class LunarDate {

	// The 24 solar terms from 小寒 (early January) on; term n falls in month n / 2 + 1.
	private static final String[] SOLAR_TERMS = { "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
			"立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪",
			"大雪", "冬至" };

	// Month lengths of a common year; index 0 is December of the year before.
	private static final int[] DAYS_OF_MONTH = { 31, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	private int year;
	private int month;
	private int day;
	private Lunar lunar;

	/**
	 * A null time means now.
	 */
	public LunarDate(Long millis) {
		Calendar calendar = Calendar.getInstance();
		if (millis != null) {
			calendar.setTimeInMillis(millis);
		}
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		lunar = Solar.fromYmd(year, month, day).getLunar();
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	/**
	 * The lunar year that begins in this date's solar year, also before its Spring Festival.
	 */
	public int getLunarYear() {
		return year;
	}

	/**
	 * The ganzhi name of the lunar year, e.g. 丙午.
	 */
	public String getYearName() {
		return lunar.getYearInGanZhi();
	}

	/**
	 * The lunar month as in "农历冬月": 正 … 冬, 腊, with 闰 before a leap month.
	 */
	public String getLunarMonth() {
		return lunar.getMonthInChinese();
	}

	/**
	 * The lunar day as AppConfig.lunarDayNames spells it.
	 */
	public String getLunarDay() {
		return (String) AppConfig.lunarDayNames.get(lunar.getDay() - 1);
	}

	public boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * Month 0 is December.
	 */
	public int getDaysOfMonth(boolean leap, int month) {
		if (month == 2 && leap) {
			return 29;
		}
		return DAYS_OF_MONTH[month];
	}

	/**
	 * The weekday of the month's first day, 0 for Sunday to 6 for Saturday.
	 */
	public int getFirstWeekday(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * The time of the date's local midnight, as the constructor takes it.
	 */
	public static long fromSolarDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.getTimeInMillis();
	}

	/**
	 * The day of month of solar term n of the year, 0 being 小寒 and 6 清明.
	 */
	public static int getSolarTermDay(int year, int n) {
		int month = n / 2 + 1;
		for (int day = 1; day <= 31; day++) {
			if (SOLAR_TERMS[n].equals(Solar.fromYmd(year, month, day).getLunar().getJieQi())) {
				return day;
			}
		}
		return 0;
	}

	/**
	 * The month grid's and week row's cell label, with the markers of AppConfig.holidays.
	 */
	public static String buildDayLabel(int year, int month, int day, Context context) {
		return getLunarText(year, month, day, context, AppConfig.holidays);
	}

	/**
	 * "day.name", or "休.day.name" / "班.day.name" when the holiday entries hold the date. The
	 * name is the festival, else the solar term, else the lunar day. Month 0 and 13 are December
	 * of the year before and January of the year after.
	 */
	public static String getLunarText(int year, int month, int day, Context context, List holidays) {
		if (month == 0) {
			year--;
			month = 12;
		} else if (month == 13) {
			year++;
			month = 1;
		}
		String label = day + "." + getDayName(month, day, Solar.fromYmd(year, month, day).getLunar());
		for (int i = 0; i < holidays.size(); i++) {
			IntValueHolder holiday = (IntValueHolder) holidays.get(i);
			if (holiday.getYear() == year && holiday.getMonth() == month && holiday.getDay() == day) {
				return (holiday.getIsHoliday() == 1 ? "休" : "班") + "." + label;
			}
		}
		return label;
	}

	private static String getDayName(int month, int day, Lunar lunar) {
		if (month == 1 && day == 1) {
			return "元旦";
		} else if (month == 5 && day == 1) {
			return "劳动节";
		} else if (month == 10 && day == 1) {
			return "国庆节";
		} else if (lunar.getMonth() == 1 && lunar.getDay() == 1) {
			return "春节";
		} else if (lunar.getMonth() == 5 && lunar.getDay() == 5) {
			return "端午节";
		} else if (lunar.getMonth() == 8 && lunar.getDay() == 15) {
			return "中秋节";
		}
		String term = lunar.getJieQi();
		if (term.equals("清明")) {
			return "清明节";
		} else if (term.length() > 0) {
			return term;
		}
		return (String) AppConfig.lunarDayNames.get(lunar.getDay() - 1);
	}
}
