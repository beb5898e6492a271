/*
 * Listens to the month ViewPager. On each page selection it stores the page index in
 * MainActivity.currentPageIndex and restores the previously selected day cell to black on white.
 * On the current month's page it highlights today's cell. It then sets
 * GridViewAdapter.selectedPosition and asks the activity to refresh the page. The two scroll
 * callbacks are empty.
 */
package com.valrora.almanac;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valrora.adapter.GridViewAdapter;
import com.valrora.data.DateUtils;

/**
 * 月视图的Pager滑动监听，当选中月份为本月时，自动选中今日
 */
class PagePagerListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    /**
     * 构造方法
     * 
     * @param mainActivity
     *            MainActivity实例
     */
    PagePagerListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * 选中页面时调用
     * 
     * @param position
     *            页号
     */
    public void onPageSelected(int position) {
        MainActivity.currentPageIndex = position;
        // Each page's view must carry the tag "gridView" plus its index, for example "gridView5";
        // otherwise findViewWithTag returns null and the chained call throws.
        GridView currentView = (GridView) activity.monthViewPager.findViewWithTag("gridView" + position).findViewById(
                R.id.id_gridview);

        // selectedView is static and shared with GridViewAdapter, so the cell selected on another
        // page is reset here too.
        if (GridViewAdapter.selectedView != null) {
            TextView dayText = (TextView) GridViewAdapter.selectedView.findViewById(R.id.solortext);
            GridViewAdapter.styleDateText(dayText, Color.RED);
            dayText.setTextColor(Color.BLACK);
            dayText.setBackgroundColor(Color.WHITE);
        }

        // The child-count check covers a grid that has no cells yet; todayPosition must be a valid
        // child index within that grid.
        if (position == DateUtils.getCurrentMonthIndex() && currentView.getChildCount() > 0) {
            View todayLayout = currentView.getChildAt(MainActivity.todayPosition);
            TextView solarText = (TextView) todayLayout.findViewById(R.id.solortext);
            activity.monthViewPager.setCurrentItem(DateUtils.getCurrentMonthIndex());
            // The cell text must hold the solar and lunar parts separated by a newline, or reading
            // index 1 throws.
            String[] dateArray = solarText.getText().toString().split("\n");
            String solarDate = dateArray[0];// 公历
            String lunarDate = dateArray[1];// 农历
            SpannableString sdpan = new SpannableString(solarDate + "\n" + lunarDate);// 公历、农历前后字体大小、颜色不一致
            // For a solar text "8", indices 0 to 1 are enlarged, and the lunar span starts at 2,
            // just after the newline.
            sdpan.setSpan(new RelativeSizeSpan(1.5f), 0, solarDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The end index is the full text length, which equals solarDate.length() + 1 +
            // lunarDate.length() when the text holds a single newline.
            sdpan.setSpan(new RelativeSizeSpan(0.75f), solarDate.length() + 1, solarText.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            solarText.setTextColor(Color.WHITE);
            solarText.setText(sdpan);
            solarText.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.cur));
        }

        // A value of -1 marks that no day is selected on pages other than the current month.
        if (position == DateUtils.getCurrentMonthIndex()) {
            // 在当前页，设置当日背景
            GridViewAdapter.selectedPosition = MainActivity.todayPosition;
        } else {
            // 在非当前页，设置selectedPosition的值为-1
            GridViewAdapter.selectedPosition = -1;
        }

        // The shared gridAdapter is refreshed for the newly selected page after selectedPosition
        // is set.
        activity.refreshPage(activity.gridAdapter, position);
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    public void onPageScrollStateChanged(int state) {

    }
}
