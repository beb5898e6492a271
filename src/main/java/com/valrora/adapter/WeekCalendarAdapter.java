/*
 * Shows the current week as cells, each a day number above a lunar line. The constructor builds
 * the labels once, passing the dates from DateUtils.getWeekDates for today through
 * LunarDate.buildDayLabel. It also keeps today's date parts for getView. getView splits each label
 * on dots, sizes and colours both lines, and gives the cell whose day number matches today the cur
 * background with white text. Because labels are built only in the constructor, the week shown is
 * the one current at construction.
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
import com.valrora.data.DateUtils;
import com.valrora.data.WeatherCalendarUtils;
import com.valrora.almanac.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeekCalendarAdapter extends BaseAdapter {

	private Resources resources = null;
	/**
	 * Dot-separated labels, one per week date, in getWeekDates order.
	 */
	List items;
	/**
	 * Year, month and day strings of today; only the day part is used for matching.
	 */
	private String[] todayDateParts;
	private int cursor = 0;
	private int columnCount = 0;
	private Drawable highlightDrawable = null;
	private Context context;

	public WeekCalendarAdapter(Context context, Resources resources) {
		this.context = context;
		this.resources = resources;
		items = buildWeekDays(context);
	}

	/**
	 * Each date string splits on "-" into year, month and day; this method also sets
	 * todayDateParts, which getView needs.
	 */
	public List buildWeekDays(Context context) {

		List<String> weekDays = new ArrayList<String>();

		Date date = new java.util.Date();
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = sd.format(date);
		todayDateParts = dateString.split("-");
		List list = DateUtils.getWeekDates(date);
		for (int j = 0; j < list.size(); j++) {
			String[] dateParts = ((String) list.get(j)).split("-");

			weekDays.add(LunarDate.buildDayLabel(Integer.parseInt(dateParts[0]),
					Integer.parseInt(dateParts[1]),
					Integer.parseInt(dateParts[2]), context));
		}
		return weekDays;

	}

	@Override
	public int getCount() {
		return items.size();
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
			convertView = inflater.inflate(R.layout.weekcalendar_item, null);
		}

		TextView textView = (TextView) convertView.findViewById(R.id.solortext);
		TextView holidayText = (TextView) convertView
				.findViewById(R.id.id_isHoliday);

		WeatherCalendarUtils.applyTypeface(AppConfig.typeface, textView);


		SpannableString s ;

		// Labels with three parts carry a rest/work-day marker in front.
		if (((String) items.get(position)).split("\\.").length > 2) {
			// The marker goes to the holiday view, in red only for a work day.
			String isHoliday = ((String) items.get(position)).split("\\.")[0];
			String i1 = ((String) items.get(position)).split("\\.")[1];
			String i2 = ((String) items.get(position)).split("\\.")[2];
			holidayText.setText(isHoliday);
			if (isHoliday.equals("班")) {
				holidayText.setTextColor(Color.RED);
			}
			s = new SpannableString(i1 + "\n" + i2);
			// The one-character marker makes the large span start at 0; length - 2 is the shown
			// text's length, e.g. a marker, a two-digit day and a two-character lunar part give 7
			// and 5.
			s.setSpan(new RelativeSizeSpan(1.5f), isHoliday.length()-1,
					i1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new RelativeSizeSpan(0.75f), i1.length() + 1,
					((String) items.get(position)).length() - 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// A lunar line that is not an ordinary day name is white on today's cell and red on
			// every other cell of the week.
			if (!AppConfig.lunarDayNames.contains(i2)) {

				// Matching uses the day number only, parsed as an integer, so a "05" from
				// todayDateParts matches 5.
				if (Integer.parseInt(((String) items.get(position)).split("\\.")[1]) == Integer.parseInt(todayDateParts[2])) {

					s.setSpan(new ForegroundColorSpan(Color.WHITE),
							i1.length() + 1,
							((String) items.get(position)).length() - 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				} else {
					s.setSpan(new ForegroundColorSpan(Color.RED),
							i1.length() + 1,
							((String) items.get(position)).length() - 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}
		}else{
			String i1 = ((String) items.get(position)).split("\\.")[0];
			String i2 = ((String) items.get(position)).split("\\.")[1];
			s = new SpannableString(i1 + "\n" + i2);

			s.setSpan(new RelativeSizeSpan(1.5f), 0, i1.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new RelativeSizeSpan(0.75f), i1.length() + 1,
					((String) items.get(position)).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			if (!AppConfig.lunarDayNames.contains(i2)) {

				if (Integer.parseInt(((String) items.get(position)).split("\\.")[0]) == Integer.parseInt(todayDateParts[2])) {
					s.setSpan(new ForegroundColorSpan(Color.WHITE),
							i1.length() + 1,
							((String) items.get(position)).length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				} else {
					s.setSpan(new ForegroundColorSpan(Color.RED),
							i1.length() + 1,
							((String) items.get(position)).length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}
		}

		textView.setText(s);
		// Black base text; the check below turns today's cell white.
		textView.setTextColor(Color.BLACK);

		// Every pass tests the label at position, so only a cell whose day number equals today's
		// gets the cur background.
		for (int i = 0; i < items.size(); i++) {
			if (((String) items.get(position)).split("\\.").length > 2) {
				if (Integer.parseInt(((String) items.get(position)).split("\\.")[1]) == Integer.parseInt(todayDateParts[2])) {
					highlightDrawable = resources.getDrawable(R.drawable.cur);
					textView.setBackgroundDrawable(highlightDrawable);
					textView.setTextColor(Color.WHITE);
				}
			}else{
				if (Integer.parseInt(((String) items.get(position)).split("\\.")[0]) == Integer.parseInt(todayDateParts[2])) {
					highlightDrawable = resources.getDrawable(R.drawable.cur);
					textView.setBackgroundDrawable(highlightDrawable);
					textView.setTextColor(Color.WHITE);
				}
			}
		}

		return convertView;
	}

}
