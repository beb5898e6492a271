/*
 * Lays out a month as 42 cells, six rows of seven, each rendered as a day number above a lunar
 * line. updateMonth gets the leap flag, the month lengths and the first-weekday offset from the
 * LunarDate helper. fillDays then builds the dot-separated labels and records today's cell in
 * selectedIndex and MainActivity.todayPosition. getView splits each label to size and colour it.
 * The range getters and the year/month getters feed the grid's click listener and are valid only
 * after updateMonth has run.
 */
package com.valrora.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrora.config.AppConfig;
import com.valrora.data.WeatherCalendarUtils;
import com.valrora.almanac.MainActivity;
import com.valrora.almanac.R;

import java.util.Calendar;

public class CalendarMonthAdapter extends BaseAdapter {

	private Context context;
	private boolean leapYear = false;
	private int daysInMonth = 0;
	private int leadingDays = 0;
	private int previousMonthDays = 0;
	/**
	 * Each label is "day.lunar", or "marker.day.lunar" when a rest or work marker leads.
	 */
	private String[] dayLabels = new String[42];
	private LunarDate lunarHelper = null;
	private Resources resources = null;
	private Drawable highlightDrawable = null;
	
	private String yearText = "";
	private String monthText = "";
	private String todayText = "";

	/**
	 * Today's cell, or -1 when today lies in another month.
	 */
	public int selectedIndex = -1;
	private String yearValue = "";
	private String monthValue = "";

	/**
	 * Year and month are stored as text, then parsed back so the grid is built at once.
	 */
	public CalendarMonthAdapter(Context context, Resources resources, int year,
			int month, int today) {
		this.context = context;
		this.lunarHelper = new LunarDate(null);

		this.resources = resources;
		
		this.yearText = String.valueOf(year);
		this.monthText = String.valueOf(month);
		
		this.todayText = String.valueOf(today);

		updateMonth(Integer.parseInt(yearText), Integer.parseInt(monthText));
	}

	// Fills the 42 cells with the tail of the previous month, this month and the head of the next month.
	private void fillDays(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		
		LunarDate lunarDate = new LunarDate(null);

		int currentMonthDay = 1;
		int nextMonthDay = 1;

		for (int i = 0; i < dayLabels.length; i++) {
			// A zero offset becomes 7, which puts six previous-month cells before day 1; the
			// changed value persists for the later cells and for the range getters.
			if (leadingDays == 0) {
				leadingDays = 7;
				if (i < (leadingDays - 1)) {
					dayLabels[i] = LunarDate.buildDayLabel(year, month - 1,
							(previousMonthDays - leadingDays + 2) + i,this.context);
				} else if (i < ((leadingDays - 1) + daysInMonth)) {
					currentMonthDay = (i - (leadingDays - 1)) + 1;

					String currentDay = String.valueOf(i - (leadingDays - 1)
							+ 1);
					// Today's parts are compared as integers, so zero padding does not affect the
					// match.
					String[] value = WeatherCalendarUtils.getTodayDateParts();
					
					if (Integer.parseInt(value[0]) == year && Integer.parseInt(value[1]) == month && Integer.parseInt(value[2]) == Integer.parseInt(currentDay)) {
						selectedIndex = i;
						MainActivity.todayPosition = selectedIndex;
					}

					dayLabels[i] = LunarDate.buildDayLabel(year, month,
							Integer.parseInt(currentDay),this.context);
					// Stored for getYear and getMonth, which the click listener joins into the
					// tapped date.
					setYear(String.valueOf(year));
					setMonth(String.valueOf(month));
				} else {
					dayLabels[i] = LunarDate.buildDayLabel(year, month + 1,
							nextMonthDay,this.context);
					nextMonthDay++;
				}
			} else {
				// Previous-month days end on that month's last day: with previousMonthDays 30 and
				// leadingDays 3, cells 0 and 1 get 29 and 30, and cell 2 is day 1.
				if (i < (leadingDays - 1)) {
					dayLabels[i] = LunarDate.buildDayLabel(year, month - 1,
							(previousMonthDays - leadingDays + 2) + i,this.context);
				} else if (i < ((leadingDays - 1) + daysInMonth)) {
					currentMonthDay = (i - (leadingDays - 1)) + 1;

					String currentDay = String.valueOf(i - (leadingDays - 1)
							+ 1);

					String[] value = WeatherCalendarUtils.getTodayDateParts();
					
					if (Integer.parseInt(value[0]) == year && Integer.parseInt(value[1]) == month && Integer.parseInt(value[2]) == Integer.parseInt(currentDay) ) {
						selectedIndex = i;
						MainActivity.todayPosition = selectedIndex;
					}

					dayLabels[i] = LunarDate.buildDayLabel(year, month,
							Integer.parseInt(currentDay),this.context);
					setYear(String.valueOf(year));
					setMonth(String.valueOf(month));
				} else {
					dayLabels[i] = LunarDate.buildDayLabel(year, month + 1,
							nextMonthDay,this.context);
					nextMonthDay++;
				}
			}
		}
	}

	/**
	 * The listener accepts cells from this value minus 7, which is leadingDays - 1, the cell of
	 * day 1.
	 */
	public int getDayCellCount() {
		return leadingDays + 6;
	}

	public String getDayLabel(int position) {
		return dayLabels[position];
	}

	/**
	 * Order matters, because fillDays reads every value computed here.
	 */
	public void updateMonth(int year, int month) {
		leapYear = lunarHelper.isLeapYear(year);

		daysInMonth = lunarHelper.getDaysOfMonth(leapYear, month);

		leadingDays = lunarHelper.getFirstWeekday(year, month);

		previousMonthDays = lunarHelper.getDaysOfMonth(leapYear, month - 1);

		fillDays(year, month);
	}
	
	public void setYear(String year) {
		yearValue = year;
	}

	/**
	 * With leadingDays 3 and 31 days this is 39, and the listener accepts positions up to 39 - 7 =
	 * 32, the cell of day 31.
	 */
	public int getTotalCells() {
		return leadingDays + daysInMonth + 7 - 2;
	}
	
	public void setMonth(String month) {
		monthValue = month;
	}
	
	public String getYear() {
		return yearValue;
	}
	
	public String getMonth() {
		return monthValue;
	}


	/**
	 * Always 42, so every month fills six full weeks.
	 */
	@Override
	public int getCount() {
		return dayLabels.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(R.layout.calendar_item, null);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.solortext);
		TextView holidayText = (TextView) convertView
				.findViewById(R.id.id_isHoliday);
		
		SpannableString s = null;

		// The marker goes to the small holiday view, in red only for a work day.
		if (dayLabels[position].split("\\.")[0].equals("休") || dayLabels[position].split("\\.")[0].equals("班")) {
			String isHoliday = dayLabels[position].split("\\.")[0];
			String i1 = dayLabels[position].split("\\.")[1];
			String i2 = dayLabels[position].split("\\.")[2];
			holidayText.setText(isHoliday);
			if (isHoliday.equals("班")) {
				holidayText.setTextColor(Color.RED);
			}
			s = new SpannableString(i1 + "\n" + i2);
			
			// The one-character marker makes the large span start at 0; a label with day length d
			// and lunar length n has length d + n + 3, so length - 2 equals the shown text's
			// length, d + n + 1.
			s.setSpan(new RelativeSizeSpan(1.5f), isHoliday.length()-1,
					i1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new RelativeSizeSpan(0.75f), i1.length() + 1,
					dayLabels[position].length() - 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Lunar text that is not an ordinary day name is white on today's cell, red within the
			// month and uncoloured outside it.
			if (!AppConfig.lunarDayNames.contains(i2)) {
				if (selectedIndex == position) {
					s.setSpan(new ForegroundColorSpan(Color.WHITE), i1.length()
							+ 1, dayLabels[position].length() - 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				} else if (position < daysInMonth + leadingDays - 1 && position >= leadingDays - 1) {
					s.setSpan(new ForegroundColorSpan(Color.RED), i1.length()
							+ 1, dayLabels[position].length() - 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}else{
			String i1 = dayLabels[position].split("\\.")[0];
			String i2 = dayLabels[position].split("\\.")[1];
			s = new SpannableString(i1 + "\n" + i2);

			s.setSpan(new RelativeSizeSpan(1.5f), 0, i1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new RelativeSizeSpan(0.75f), i1.length() + 1,
					dayLabels[position].length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			if (!AppConfig.lunarDayNames.contains(i2)) {
				if (selectedIndex == position) {

					s.setSpan(new ForegroundColorSpan(Color.WHITE), i1.length()
							+ 1, dayLabels[position].length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				} else if (position < daysInMonth + leadingDays - 1 && position >= leadingDays - 1) {
					
					s.setSpan(new ForegroundColorSpan(Color.RED), i1.length()
							+ 1, dayLabels[position].length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}
		}

		// Base colour is light grey outside the month, black inside it, and white with the cur
		// background on today; the lunar spans keep their own colour.
		textView.setText(s);
		WeatherCalendarUtils.applyTypeface(AppConfig.typeface, textView);
		textView.setTextColor(Color.parseColor("#dddddd"));
		if(position < daysInMonth + leadingDays - 1 && position >= leadingDays - 1){
			textView.setTextColor(Color.BLACK);
		}
		if (selectedIndex == position) {
			highlightDrawable = resources.getDrawable(R.drawable.cur);
			textView.setBackgroundDrawable(highlightDrawable);
			textView.setTextColor(Color.WHITE);
		}
		return convertView;
	}

}
