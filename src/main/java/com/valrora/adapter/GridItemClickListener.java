/*
 * Reacts to taps on a month grid. A tap on a day of the shown month broadcasts a "gridview_action"
 * intent carrying year-month-day and moves the white cur highlight to that cell. Selection is
 * shared through static fields, GridViewAdapter.selectedPosition and selectedView plus
 * MainActivity.todayPosition. The owner's awaitingSelection flag marks the first tap. On the
 * current month's page, today's cell is re-marked red after the highlight leaves it.
 */
package com.valrora.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valrora.data.DateUtils;
import com.valrora.almanac.MainActivity;
import com.valrora.almanac.R;

class GridItemClickListener implements AdapterView.OnItemClickListener {

	final GridViewAdapter owner;

	GridItemClickListener(GridViewAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		CalendarMonthAdapter adapter = (CalendarMonthAdapter) parent.getAdapter();

		int dayCellCount = adapter.getDayCellCount();
		int totalCells = adapter.getTotalCells();

		// Only cells of the shown month react to clicks.
		if ( !(dayCellCount > (position + 7)) && !(position > (totalCells - 7)) ) {

			GridViewAdapter.selectedView = view;
			
			TextView textView = (TextView) view.findViewById(R.id.solortext);
			String i1;
			// The day number is the first dot part, or the second when a rest or work marker
			// leads.
			if (!adapter.getDayLabel(position).split("\\.")[0].equals("休") && !adapter.getDayLabel(position).split("\\.")[0].equals("班")) {
				i1 = adapter.getDayLabel(position).split("\\.")[0];
			} else {
				i1 = adapter.getDayLabel(position).split("\\.")[1];
			}

			String mYear = adapter.getYear();
			String mMonth = adapter.getMonth();

			if (!(dayCellCount > (position + 7))
					&& !(position > (totalCells - 7))) {

				Intent intent = new Intent();
				intent.setAction("gridview_action");
				intent.putExtra("date", mYear + "-" + mMonth + "-" + i1);
				this.owner.context.sendBroadcast(intent);

				int[] currentDate = DateUtils.getTodayDate();
				// On the first tap, tapping today only records the position; tapping any other
				// cell first clears today's cell on the current month's page, or nothing on other
				// pages, before that cell takes the highlight.
				if (owner.awaitingSelection) {
					if (Integer.parseInt(mYear) == currentDate[0]
							&& Integer.parseInt(mMonth) == currentDate[1]
							&& Integer.parseInt(i1) == currentDate[2]) {
						owner.awaitingSelection = false;
						GridViewAdapter.selectedPosition = position;
					} else {

						if (MainActivity.currentPageIndex == DateUtils
								.getCurrentMonthIndex()) {
							GridViewAdapter.selectedPosition = MainActivity.todayPosition;
						} else {
							GridViewAdapter.selectedPosition = -1;
						}
						GridViewAdapter.resetItemStyle(parent,
								GridViewAdapter.selectedPosition);

						textView.setBackgroundResource(R.drawable.cur);
						GridViewAdapter.styleDateText(textView, Color.WHITE);
						textView.setTextColor(Color.WHITE);

						if (MainActivity.currentPageIndex == DateUtils
								.getCurrentMonthIndex()) {
							GridViewAdapter.highlightToday(parent,
									MainActivity.todayPosition);
						}

						GridViewAdapter.selectedPosition = position;
						owner.awaitingSelection = false;
					}
				} else {
					// Later taps clear the previous selection, then restore today's red marking
					// unless today itself was tapped.
					GridViewAdapter.resetItemStyle(parent,
							GridViewAdapter.selectedPosition);

					GridViewAdapter.styleDateText(textView, Color.WHITE);
					textView.setTextColor(Color.WHITE);

					if (MainActivity.currentPageIndex == DateUtils.getCurrentMonthIndex()
							&& position != MainActivity.todayPosition) {
						GridViewAdapter.highlightToday(parent, MainActivity.todayPosition);
					}

					textView.setBackgroundResource(R.drawable.cur);
					GridViewAdapter.selectedPosition = position;
				}

			}

			
		}
	}
}
