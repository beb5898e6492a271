/*
 * Pages through months in a ViewPager. Each page index maps to a year and month, and
 * instantiateItem builds a fresh grid page with its own CalendarMonthAdapter and a
 * GridItemClickListener bound to this adapter. The static helpers restyle cells from their current
 * text; the listener calls them to clear a selection, highlight a cell and re-mark today.
 * pageViews holds one slot per page, set on instantiation and cleared on destruction.
 */
package com.valrora.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.valrora.config.AppConfig;
import com.valrora.almanac.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GridViewAdapter extends PagerAdapter {

	public static View selectedView;
	/**
	 * Highlighted grid position, or -1 for none; resetItemStyle ignores negative values.
	 */
	public static int selectedPosition;

	Context context;
	private View[] pageViews;
	private int todayOffset = 0;
	private FrameLayout calendarContainer;
	private GridView gridView;
	/**
	 * Cleared by the listener on its first tap, and shared by every page this adapter builds.
	 */
	public boolean awaitingSelection = true;

	public GridViewAdapter(Context context, View[] pageViews) {
		this.context = context;
		this.pageViews = pageViews;
	}

	/**
	 * Restores a plain cell: black text, no background, and red for a lunar line that is not an
	 * ordinary day name; the position is used directly as a child index.
	 */
	public static void resetItemStyle(AdapterView gridView, int position) {
		if (position >= 0) {
			TextView textView = (TextView) gridView.getChildAt(position)
					.findViewById(R.id.solortext);
			styleDateText(textView, Color.RED);
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundDrawable(null);
		}
	}

	/**
	 * getText().toString() drops spans, so the sizes are rebuilt from the text split at the
	 * newline; text whose lunar part is an ordinary day name is left unchanged.
	 */
	public static void styleDateText(TextView dateText, int color) {
		String solorText1 = dateText.getText().toString();
		String[] solorText2 = solorText1.split("\n");

		String i1 = solorText2[0];
		String i2 = solorText2[1];
		SpannableString s = new SpannableString(i1 + "\n" + i2);

		s.setSpan(new RelativeSizeSpan(1.5F), 0, i1.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new RelativeSizeSpan(0.75F), i1.length() + 1,
				solorText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (!AppConfig.lunarDayNames.contains(i2)) {
			s.setSpan(new ForegroundColorSpan(color), i1.length() + 1,
					solorText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			dateText.setText(s);
		}

	}

	/**
	 * Recolours the cell only when its shown day number equals getDay() of a LunarDate built from
	 * today's date.
	 */
	public static void highlightToday(AdapterView gridView, int todayPosition) {
		TextView textView = (TextView) gridView.getChildAt(todayPosition)
				.findViewById(R.id.solortext);

		Date date = new java.util.Date();
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = sd.format(date);
		
		String[] sd2 = dateString.split("-");
		Long todayValue = LunarDate.fromSolarDate(Integer.parseInt(sd2[0]), Integer.parseInt(sd2[1]), Integer.parseInt(sd2[2]));
		LunarDate today = new LunarDate(todayValue.longValue());
		
		String solorText1 = textView.getText().toString();
		String[] solorText2 = solorText1.split("\n");
		int shownDay = Integer.parseInt(solorText2[0]);

		if (shownDay == today.getDay() ) {
			styleDateText(textView, Color.RED);
			textView.setTextColor(Color.RED);
		}
	}
	private FrameLayout createPage(int currentPageItem) {

		// Page index counts months starting from January 1899.
		int year_c = currentPageItem / 12 + 1900 - 1;
		// With the year above, page 13 gives 13 / 12 + 1899 = 1900 and month 13 % 12 + 1 = 2.
		int month_c = currentPageItem % 12 + 1;

		CalendarMonthAdapter monthAdapter = new CalendarMonthAdapter(context,
				context.getResources(), year_c, month_c, todayOffset);
		LayoutInflater inflater = LayoutInflater.from(context);
		View pageView = inflater.inflate(R.layout.calendar_gridview, null);

		this.calendarContainer = (FrameLayout) pageView
				.findViewById(R.id.id_calendar_relative);
		this.gridView = (GridView) pageView.findViewById(R.id.id_gridview);
		// gridView now points at this page's grid, so the listener and the adapter both land on
		// it.
		bindItemClickListener();
		gridView.setAdapter(monthAdapter);

		return calendarContainer;
	}

	private void bindItemClickListener() {
		gridView.setOnItemClickListener(new GridItemClickListener(this));
	}

	@Override
	public int getCount() {
		return pageViews.length;
	}

	/**
	 * Makes notifyDataSetChanged recreate every page.
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// A stale view still attached to a parent is detached before the slot is reused.
		if (pageViews[position] != null) {
			if (pageViews[position].getParent() != null) {
				((ViewGroup) pageViews[position].getParent())
						.removeView(pageViews[position]);
			}
		}
		FrameLayout frameLayout = createPage(position);

		ViewPager pager = ((ViewPager) container);
		pageViews[position] = frameLayout;
		frameLayout.setTag("gridView" + (position));

		pager.addView(pageViews[position]);

		return pageViews[position];
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews[position]);
		// A null slot tells instantiateItem there is nothing to detach.
		pageViews[position] = null;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
