/*
 * Runs the almanac's main screen, which switches between a one-week strip and a swipeable month
 * pager. It shows the lunar date, the days left to the next festival and a three-day weather
 * panel. onCreate registers the broadcast receiver and starts the notification service, then
 * builds the week view, fonts, month pager and listeners in that order. setupWeekView either
 * starts a location request through the listener set in initLocationClient or reloads saved
 * weather when offline. Static viewMode, todayPosition and currentPageIndex hold the mode and page
 * index that the adapters, listeners and touch handler share.
 */
package com.valrora.almanac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a_2;
import com.a.a.d_2;
import com.a.a.f.a.d;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.valrora.adapter.GridViewAdapter;
import com.valrora.adapter.LunarDate;
import com.valrora.adapter.WeekCalendarAdapter;
import com.valrora.bean.MixedFieldBean;
import com.valrora.config.AppConfig;
import com.valrora.data.DateUtils;
import com.valrora.data.WeatherCalendarUtils;
import com.valrora.service.NotificationService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 主逻辑
 */
public class MainActivity extends Activity implements OnTouchListener {

	// 运行模式标志:1-周模式，2-月模式
	public static int viewMode;
	// 当前日期索引
	public static int todayPosition;
	// 当前页面位置
	public static int currentPageIndex;
	public static boolean initialized = true;
	public static boolean flag = true;
	// 点击返回退出程序
	static boolean backPressed = false;

	// 月日历天气图标
	@d(a = R.id.id_month_weatherImage)
	private ImageView monthWeatherImage;
	// 月日历三日天气-空气质量指示
	@d(a = R.id.id_month_airImage)
	private ImageView monthAirImage;
	// 设置按钮
	@d(a = R.id.btn_setting)
	private ImageView settingButton;

	@d(a = R.id.id_week_dayTextView)
	private TextView weekDayText; // 周日历显示当前日期
	@d(a = R.id.id_week_yearTextView)
	private TextView weekYearText; // 周日历显示当前日期
	@d(a = R.id.id_week_lunarYearTextView)
	private TextView weekLunarYearText; // 周日历显示当前日期
	@d(a = R.id.id_week_weekday)
	private TextView weekWeekday; // 周日历星期几
	@d(a = R.id.id_week_airQuality)
	private TextView weekAirQuality; // 周日历空气质量
	@d(a = R.id.id_week_airTextView)
	private TextView weekAirText; // 周日历空气文字
	@d(a = R.id.id_week_airImage)
	private ImageView weekAirImage;// 空气质量图标

	// 右侧天气栏显示
	@d(a = R.id.id_month_air)
	private TextView monthAir; //右侧空气质量
	@d(a = R.id.id_month_line)
	private ImageView monthLine; //空气线

	// 三日天气 - 今天
	@d(a = R.id.weatherTime, b = R.id.w1)
	private TextView day1Time; // 时间
	@d(a = R.id.maxTemp, b = R.id.w1)
	private TextView day1Max; // 最高温
	@d(a = R.id.minTemp, b = R.id.w1)
	private TextView day1Min; // 最低温
	@d(a = R.id.weatherCondition, b = R.id.w1)
	private TextView day1Condition; // 描述
	@d(a = R.id.weather_image, b = R.id.w1)
	private ImageView day1Image; // 天气图标

	// 三日天气 -明天
	@d(a = R.id.weatherTime, b = R.id.w2)
	private TextView day2Time; // 时间
	@d(a = R.id.maxTemp, b = R.id.w2)
	private TextView day2Max; // 最高温
	@d(a = R.id.minTemp, b = R.id.w2)
	private TextView day2Min; // 最低温度
	@d(a = R.id.weatherCondition, b = R.id.w2)
	private TextView day2Condition; // 描述
	@d(a = R.id.weather_image, b = R.id.w2)
	private ImageView day2Image; // 天气图标

	// 三日天气 -后天
	@d(a = R.id.weatherTime, b = R.id.w3)
	private TextView day3Time; // 时间
	@d(a = R.id.maxTemp, b = R.id.w3)
	private TextView day3Max; // 最高温
	@d(a = R.id.minTemp, b = R.id.w3)
	private TextView day3Min; // 最低温度
	@d(a = R.id.weatherCondition, b = R.id.w3)
	private TextView day3Condition; // 天气描述
	@d(a = R.id.weather_image, b = R.id.w3)
	private ImageView day3Image; // 图标

	// 定位
	public LocationClient locationClient = null;
	// 定位获得的城市
	String cityName = null;
	// 天气信息实体对象
	List weathers = new ArrayList();
	// 消息处理对象
	Handler handler = new MainHandler(MainActivity.this);
	/**
	 * Holds one slot per month page; setupViewPager sizes it to 2400 and hands it to the
	 * GridViewAdapter.
	 */
	public View[] pageViews;
	// 自定义，继承BroadcastReceiver
	private AlmanacReceiver receiver;
	GridViewAdapter gridAdapter;
	WeekCalendarAdapter weekAdapter;

	@d(a = R.id.id_month_viewpager)
	ViewPager monthViewPager;

	@d(a = R.id.id_week_gridview)
	GridView weekGridView; // 周日历gridview

	@d(a = R.id.id_toFestival)
	private TextView toFestivalText;

	@d(a = R.id.id_toFestival_number)
	private TextView toFestivalNumber;

	@d(a = R.id.id_month_yearText)
	TextView monthYearText; // 月日历显示当前日期

	@d(a = R.id.id_week_toHolidayTextView)
	private TextView weekToHolidayText;

	@d(a = R.id.id_month_lunarYearText)
	TextView monthLunarYearText;

	@d(a = R.id.id_week_top)
	private ImageView weekTopImage;

	@d(a = R.id.id_month_top)
	private RelativeLayout monthTopLayout;
	@d(a = R.id.id_month_toFestival)
	private LinearLayout monthToFestivalLayout;
	@d(a = R.id.id_month_calendar)
	private RelativeLayout monthCalendarLayout;

	@d(a = R.id.id_week_name)
	private LinearLayout weekNameLayout;
	
	//月日历左侧天气
	@d(a=R.id.id_month_temp)
	private TextView monthTempText;
	
	@d(a=R.id.id_month_city)
	private TextView monthCityText;
	
	@d(a=R.id.id_month_airNum)
	private TextView monthAirNumText;
	

	/**
	 * 初始化LocationClient
	 */
	final void initLocationClient() {
		// Each call builds a new client and registers a new CityLocationListener. requestLocation
		// only calls this when locationClient is null, so nulling it in stopLocation is what
		// allows a fresh client.
		locationClient = new LocationClient(getApplicationContext());
		final LocationClientOption option = new LocationClientOption();
		// 设置定位模式 低功耗
		option.setLocationMode(LocationMode.Battery_Saving);
		// 是否打开GPS
		option.setOpenGps(false);
		// 超时时间
		option.setTimeOut(5000);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 设置发起定位请求的间隔时间 6小时
		option.setScanSpan(21600000);
		// 设置定位结果包含地址信息
		option.setIsNeedAddress(true);
		// 返回的定位结果包含手机机头的方向
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);
		// 注册定位回调接口
		locationClient.registerLocationListener(new CityLocationListener(this));
	}

	/**
	 * 设置周日历view
	 */
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	private void setupWeekView() {

		// Puts the screen into week mode: every month-only view is hidden and the week header,
		// weekday names and week grid are shown, and viewMode is set to 1 further down to match.
		this.monthTopLayout.setVisibility(View.GONE);
		this.monthToFestivalLayout.setVisibility(View.GONE);
		this.monthCalendarLayout.setVisibility(View.GONE);
		this.monthViewPager.setVisibility(View.GONE);
		this.monthAir.setVisibility(View.GONE);
		this.monthLine.setVisibility(View.GONE);
		this.weekTopImage.setVisibility(View.VISIBLE);
		this.weekNameLayout.setVisibility(View.VISIBLE);
		this.weekGridView.setVisibility(View.VISIBLE);
		this.monthLunarYearText.setVisibility(View.GONE);
		// 设置年份日历和星期几
		setYearMonthText(this.monthYearText,
				DateUtils.getCurrentMonthIndex());
		// Both titles use the same month index; setYearMonthText turns that index into a year and
		// month.
		setYearMonthText(this.weekYearText,
				DateUtils.getCurrentMonthIndex());

		Date date = new Date();
		SimpleDateFormat years = new SimpleDateFormat("yyyy-MM-dd");
		LunarDate lunarDate = new LunarDate(date.getTime());
		// Two orderings of the same lunar text: the month view puts the 【year】 tag first and the
		// week view puts it last.
		String lunarYear = "【" + lunarDate.getYearName() + "年】 " + "农历"+ lunarDate.getLunarMonth() + "月" +  lunarDate.getLunarDay() + "日";
		String lunayear = "农历" + lunarDate.getLunarMonth() + "月" +  lunarDate.getLunarDay() + "日" +"【" + lunarDate.getYearName()
				+ "年】 ";
		// Only the second character of the weekday name is kept and appended to 星期, so the name
		// returned by DateUtils must be at least two characters long.
		this.weekWeekday.setText("星期"
				+ DateUtils.getWeekdayName(years.format(new Date()))
						.substring(1, 2));
		this.weekLunarYearText.setText(lunayear);
		this.monthLunarYearText.setText(lunarYear);
		
		// Loads the font from assets on each call and uses it only for the large day number.
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/cyjht2.otf");
		this.weekDayText.setTypeface(typeface);
		this.weekDayText.setText(String.valueOf(lunarDate.getDay()));
		WeatherCalendarUtils weatherCalendarUtils = new WeatherCalendarUtils();
		String returnStr  = weatherCalendarUtils.getFestivalName();
		// The festival string is split on dots into name[0], the festival name, and name[1], the
		// day count. For example 春节.12 gives 距离春节还有 and 12, while a string with no dot makes
		// name[1] throw.
		String[]name = returnStr.split("\\.");
		this.toFestivalText.setText("距离"+name[0]+"还有");
		this.toFestivalNumber.setText(name[1]);
		this.weekToHolidayText.setText("距离"+name[0]+"还有 "+name[1]+" 天");
		this.monthToFestivalLayout.setVisibility(View.GONE);					
		weekAdapter = new WeekCalendarAdapter(this,
				getResources());
		this.weekGridView.setAdapter(weekAdapter);			
		// Set here and again by setupViewPager, which onCreate calls afterwards.
		currentPageIndex = DateUtils.getCurrentMonthIndex();
		// With a network, weather arrives through the location request. Without one, cached data
		// is used only if the areaID0 key exists in the weathers preferences, the same marker
		// loadWeatherOrShowEmpty checks.
		if (WeatherCalendarUtils.isNetworkAvailable(this)) { // 当前网络可用
			initLocationClient();
			locationClient.start();
			locationClient.requestLocation();
		} else { // 网络不可用读取文件中的数据
			SharedPreferences prefs = this.getSharedPreferences(
					"weathers", MODE_PRIVATE);
			if (prefs.getString("areaID" + 0, null) == null) {
				this.weekAirQuality.setText("暂无数据");
			} else {
				// 网络不可用，从文件中读取数据并更新到UI
				this.weathers = WeatherCalendarUtils.loadWeathers(MainActivity.this);
				updateWeatherViews();
			}
		}
		viewMode = 1;
		ImageView im1 = (ImageView) this.monthTopLayout.findViewById(R.id.id_monthtop_bg);
		ImageView im2 = (ImageView) weekTopImage.findViewById(R.id.id_week_top);

		// Both header images are switched to software layers when the SDK level is at least
		// ICE_CREAM_SANDWICH.
		if (NotificationService.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			im1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			im2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		final File weekFile = new File(AppConfig.weekTopImagePath);
		final File monthFile = new File(AppConfig.monthTopImagePath);
		SharedPreferences sp = this.getSharedPreferences("filesize", MODE_PRIVATE);
		int weekSize = sp.getInt("weektop", 0);
		int monthSize = sp.getInt("monthtop", 0);
		Log.i("MainActivity","weekFile.size"+weekFile.length()+"-sp-weekSize"+weekSize);
		Log.i("MainActivity","monthFile.size"+monthFile.length()+"-sp-weekSize"+monthSize);
		// Downloaded header images are used only when both files exist and each length equals the
		// size saved under weektop and monthtop in the filesize preferences. Any other case uses
		// the bundled wtop and mtop drawables for both.
		if (weekFile.exists() && monthFile.exists() && weekSize == weekFile.length() && monthSize == monthFile.length()) {
			final Bitmap weekBit = WeatherCalendarUtils.loadBitmapFromFile(AppConfig.weekTopImagePath);
			// A file that passes the size check but fails to decode still falls back to its
			// bundled image, separately for each header.
			if (weekBit == null) {
				final Bitmap wtopBitmap = WeatherCalendarUtils.decodeSampledBitmap(this,
						R.drawable.wtop, 1);
				im2.setImageBitmap(wtopBitmap);	
			} else {
				im2.setImageBitmap(weekBit);
			}

			final Bitmap monthBit = WeatherCalendarUtils.loadBitmapFromFile(AppConfig.monthTopImagePath);
			if (monthBit == null) {
				final Bitmap top = WeatherCalendarUtils.decodeSampledBitmap(this,
						R.drawable.mtop, 1);
				im1.setImageBitmap(top);
				// The month header is drawn at 80% opacity in all three branches, whichever bitmap
				// source is used.
				im1.setAlpha(0.8F);
			} else {
				im1.setImageBitmap(monthBit);
				im1.setAlpha(0.8F);
			}
		} else {
			final Bitmap top = WeatherCalendarUtils.decodeSampledBitmap(this,
					R.drawable.mtop, 1);
			im1.setImageBitmap(top);
			im1.setAlpha(0.8F);
			final Bitmap wtopBitmap = WeatherCalendarUtils.decodeSampledBitmap(this,
					R.drawable.wtop, 1);
			im2.setImageBitmap(wtopBitmap);
		}

	}



	/**
	 * 设置监听器
	 */
	private void setupListeners() {
		// Page changes go to PagePagerListener and the settings icon to SettingsClickListener,
		// both given this activity.
		this.monthViewPager.setOnPageChangeListener(new PagePagerListener(
				this));
		this.settingButton.setOnClickListener(new SettingsClickListener(MainActivity.this));
	}

	/**
	 * 设置viewpager
	 */
	private void setupViewPager() {
		// 2400 month pages. Using setYearMonthText's formula, index 0 is 1899-01 and index 2399 is
		// 2098-12. The pager opens on the current month's index.
		pageViews = new FrameLayout[2400];
		gridAdapter = new GridViewAdapter(this,pageViews);
		this.monthViewPager.setAdapter(this.gridAdapter);
		this.monthViewPager.setCurrentItem(DateUtils.getCurrentMonthIndex());
		currentPageIndex = DateUtils.getCurrentMonthIndex();
	}

	/**
	 * 两次点击程序退出
	 */
	private void handleBackPress() {
		// backPressed is static and becomes true on the first press, and message 0 goes to
		// MainHandler two seconds later. A press while the flag is still true finishes the
		// activity and ends the process with System.exit.
		if (!backPressed) { // 第一次点击
			backPressed = true;
			final Toast toast = Toast.makeText(getApplicationContext(),
					"再按一次退出程序", Toast.LENGTH_SHORT);
			toast.show();
			// 2秒内再次点击，关闭程序
			handler.sendEmptyMessageDelayed(0, 2000);
		} else { // 第二次点击
			this.finish();
			System.exit(0);
		}
	}

	/**
	 * 关闭定位服务
	 */
	public void stopLocation() {
		// Nulling the client after stop lets requestLocation build and start a new one on its next
		// call. A client that exists but is not started is left as it is.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
			locationClient = null;
		}
	}

	/**
	 * 更新年份和月份
	 * @param textView
	 * @param index
	 *            月份索引
	 */
	public void setYearMonthText(TextView textView, int index) {
		WeatherCalendarUtils.applyTypeface(AppConfig.typeface, textView); // 更改字体
		StringBuffer sb = new StringBuffer();
		// The index counts months: year = index / 12 + 1899 and month = index % 12 + 1. For
		// example, index 1502 gives 125 + 1899 = 2024 and 1502 % 12 + 1 = 3, shown as 2024年 3月
		// followed by a tab.
		sb.append((index / 12) + 1900 - 1).append("年 ").append((index % 12) + 1)
				.append("月").append("\t");
		// 将当前日期显示在UI
		textView.setText(sb);
	}

	/**
	 * 月份页切换后，标题显示该页的年月
	 * @param adapter
	 * @param page
	 *            月份索引
	 */
	public void refreshPage(GridViewAdapter adapter, int page) {
		// Only the month title changes; the adapter argument is not used.
		setYearMonthText(this.monthYearText, page);
	}

	/**
	 * 日期或时间变化后，月日历和标题回到新的当前月份
	 */
	public void refreshCalendar() {
		// Moves the static page index, the pager and both titles back to the current month.
		currentPageIndex = DateUtils.getCurrentMonthIndex();
		this.monthViewPager.setCurrentItem(currentPageIndex);
		setYearMonthText(this.monthYearText, currentPageIndex);
		setYearMonthText(this.weekYearText, currentPageIndex);
	}

	/**
	 * 请求天气数据
	 * @param url
	 *            请求地址
	 */
	public void requestWeather(String url) {
		// The response is delivered to WeatherCallback, which is built with this activity.
		a_2 http = new a_2(); // 网络请求
		http.a(5000); // 请求超时时长
		// 发起Get请求
		http.a(com.a.a.c.b.d.GET, url, new WeatherCallback(MainActivity.this));
	}

	/**
	 * 将天气数据更新到UI
	 */
	public void updateWeatherViews() {
		// Needs at least three MixedFieldBean entries in weathers: 0 for today, 1 for tomorrow and
		// 2 for the day after. It also needs a non-empty city name, whose last character is
		// dropped, so 北京市 becomes 北京.
		this.monthLine.setVisibility(View.VISIBLE);
		//城市
		this.monthCityText.setText(((MixedFieldBean)weathers.get(0)).getCity().substring(0, ((MixedFieldBean)weathers.get(0)).getCity().length() - 1));
		//空气质量指数
		int pm25 = ((MixedFieldBean)weathers.get(0)).getPm25();
		this.monthAirNumText.setText(String.valueOf(pm25));
		//温度
		this.monthTempText.setText(String.valueOf(((MixedFieldBean)weathers.get(0)).getMaxTemp())+"°");

		//UI更新，设置PM2.5值和空气质量等级更新
		this.monthAir.setVisibility(View.VISIBLE);
		// The same PM2.5 value sets both air icons, and only the label returned by the week call
		// is shown, as the week air-quality text.
		WeatherCalendarUtils.setAirQualityBackground(this.monthAirImage, pm25);
		String airState = WeatherCalendarUtils.setAirQualityBackground(this.weekAirImage, pm25);
		this.weekAirQuality.setText(airState);
		
		WeatherCalendarUtils.bindWeatherViews(day1Time, day1Image,day1Max, day1Min, day1Condition, (MixedFieldBean)weathers.get(0), "今天", this);
		WeatherCalendarUtils.bindWeatherViews(day2Time, day2Image,day2Max, day2Min, day2Condition, (MixedFieldBean)weathers.get(1), "明天", this);
		WeatherCalendarUtils.bindWeatherViews(day3Time,day3Image,day3Max, day3Min, day3Condition, (MixedFieldBean)weathers.get(2), "后天", this);
		// The month weather icon is chosen from today's weather description only.
		int im = WeatherCalendarUtils.getWeatherIcon(((MixedFieldBean)weathers.get(0)).getWeather());
		this.monthWeatherImage.setImageResource(im);
	}

	/**
	 * 自定义字体
	 */
	public void applyFonts() {
		// Each listed view gets the typeface held in AppConfig, which onCreate loads before this
		// runs.
		WeatherCalendarUtils.applyTypeface(AppConfig.typeface, this.monthAir);
		WeatherCalendarUtils.applyTypeface(AppConfig.typeface, this.monthCityText);
		WeatherCalendarUtils.applyTypeface(AppConfig.typeface, this.weekAirQuality);
		WeatherCalendarUtils.applyTypeface(AppConfig.typeface, this.monthAirNumText);
		WeatherCalendarUtils.applyTypeface(AppConfig.typeface, this.monthTempText);
		WeatherCalendarUtils.applyTypeface(AppConfig.typeface, this.weekWeekday);
		WeatherCalendarUtils.applyTypeface(AppConfig.typeface, this.weekLunarYearText);
		WeatherCalendarUtils.applyTypeface(AppConfig.typeface, this.toFestivalText);
		WeatherCalendarUtils.applyTypeface(AppConfig.typeface, this.toFestivalNumber);
		WeatherCalendarUtils.applyTypeface(AppConfig.typeface, this.weekToHolidayText);
		WeatherCalendarUtils.applyTypeface(AppConfig.typeface, this.weekAirText);
		WeatherCalendarUtils.applyTypeface(AppConfig.typeface, this.weekLunarYearText);
	}
	
	/**
	 * 判断数据是否加载，如果已经加载更新到UI，否则显示默认提示
	 */
	public void loadWeatherOrShowEmpty() {
		// The areaID0 key in the weathers preferences marks that weather was saved before. Without
		// it, the week air text shows 暂无数据 and the other weather views keep their layout contents.
		final SharedPreferences prefs = this.getSharedPreferences(
				"weathers", MODE_PRIVATE);
		if (prefs.getString("areaID" + 0, null) == null) {
			// 无数据
			this.weekAirQuality.setText("暂无数据");
		} else {
			// 已经加载过了数据 直接读取文件数据
			this.weathers = WeatherCalendarUtils.loadWeathers(MainActivity.this);
			updateWeatherViews();
		}
	}
	
	/**
	 * 上下滑动切换周日历和月日历
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Handles the swipe before any child view sees the event and always passes the event on
		// through super, so taps on the grids still work.
		float lastY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			this.touchStartY = lastY;
			break;

		case MotionEvent.ACTION_UP:
			float moveY = ev.getY();
			// A downward drag of more than 200 pixels from touchStartY switches month mode back to
			// week mode; in week mode it does nothing.
			if ((moveY - this.touchStartY) > 200.0F) {
				if (MainActivity.viewMode == 2) {
					int y = 0;
					// The page is found by the tag gridView plus the page index, so the adapter
					// must tag its pages that way; a page that has not been created yet makes the
					// lookup return null.
					GridView gridView = (GridView) this.monthViewPager
							.findViewWithTag("gridView" + currentPageIndex)
							.findViewById(R.id.id_gridview);
					// Today is restyled only when the visible page is the current month; otherwise
					// the pager just jumps back to the current month.
					if (currentPageIndex == DateUtils
							.getCurrentMonthIndex()) {
						// y is 0, so this only checks that the grid has cells. todayPosition must
						// still be a valid child position.
						if (gridView.getChildCount() > y) {
							View dayView = gridView.getChildAt(todayPosition);
							TextView tv = (TextView) dayView
									.findViewById(R.id.solortext);
							Log.i("getChildCount", tv.getText().toString());
							this.monthViewPager.setCurrentItem(DateUtils
									.getCurrentMonthIndex());
							// The cell text must hold two lines separated by a newline. The first
							// is drawn at 1.5x and the second at 0.75x, so a two-character first
							// line gets spans on 0 to 2 and from 3 to the end.
							String[] str = tv.getText().toString().split("\n");
							String s1 = str[0];
							String s2 = str[1];
							SpannableString sp = new SpannableString(s1 + "\n"
									+ s2);
							sp.setSpan(new RelativeSizeSpan(1.5f), 0, s1
									.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// The second span starts at s1.length() + 1 to skip the newline.
							sp.setSpan(new RelativeSizeSpan(0.75f), s1
									.length() + 1, tv.getText().toString()
									.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv.setTextColor(Color.WHITE);
							tv.setText(sp);
							tv.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.cur));
							// The previously selected cell, if there is one and it is not today,
							// goes back to black text on white before today becomes the selected
							// position.
							View convertView1 = GridViewAdapter.selectedView;

							if ((convertView1 != null)
									&& (todayPosition != GridViewAdapter.selectedPosition)) {
								TextView tx = (TextView) convertView1
										.findViewById(R.id.solortext);
								GridViewAdapter.styleDateText(tx,Color.RED);
								tx.setTextColor(Color.BLACK);
								tx.setBackgroundColor(Color.WHITE);
							}
							GridViewAdapter.selectedPosition = todayPosition;

						} else {
							this.monthViewPager.setCurrentItem(DateUtils
									.getCurrentMonthIndex());
						}
					} else {
						this.monthViewPager.setCurrentItem(DateUtils
								.getCurrentMonthIndex());
					}
					// Once the pager is back on the current month, the month views are hidden and
					// the week views shown, matching setupWeekView.
					this.weekTopImage.setVisibility(View.VISIBLE);
					this.weekNameLayout.setVisibility(View.VISIBLE);
					this.weekGridView.setVisibility(View.VISIBLE);
					this.monthToFestivalLayout.setVisibility(View.GONE);
					this.monthTopLayout.setVisibility(View.GONE);
					this.monthCalendarLayout.setVisibility(View.GONE);
					this.monthViewPager.setVisibility(View.GONE);
					this.monthLunarYearText.setVisibility(View.GONE);
					viewMode = 1;
				}
			} else if ((this.touchStartY - moveY) > 200.0F) {
				if (viewMode == 1) {
					this.monthTopLayout.setVisibility(View.VISIBLE);
					this.monthToFestivalLayout.setVisibility(View.VISIBLE);
					this.monthCalendarLayout.setVisibility(View.VISIBLE);
					this.monthViewPager.setVisibility(View.VISIBLE);
					this.monthLunarYearText.setVisibility(View.VISIBLE);
					this.weekTopImage.setVisibility(View.GONE);
					this.weekNameLayout.setVisibility(View.GONE);
					this.weekGridView.setVisibility(View.GONE);
					viewMode = 2;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * 重新定位
	 */
	public void requestLocation(){
		// Does nothing without a network. Otherwise an existing client is asked for a new fix, and
		// a missing one is built and started first.
		if (WeatherCalendarUtils.isNetworkAvailable(MainActivity.this)) {
			if (locationClient == null) {
				//获取定位
				initLocationClient();
				locationClient.start();
				locationClient.requestLocation();// 开启定位请求
			}else {
				locationClient.requestLocation();// 开启定位请求
			}
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar has to be removed before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.month);
		d_2.a(this); // 注解框架初始化
		WeatherCalendarUtils.restoreHolidays(MainActivity.this); //恢复节假日数据
		AppConfig.loadTypeface(MainActivity.this);
		// todayPosition is static, so a recreated activity keeps the last selected day within the
		// same process.
		GridViewAdapter.selectedPosition = todayPosition;
		initialized = true;
		// The receiver gets gridview refresh broadcasts plus connectivity, time and date changes.
		// It is unregistered in onDestroy, so the two calls must stay paired.
		IntentFilter intentFilter = new IntentFilter(); // IntentFilter 拦截器
		// 添加gridView上图片刷新动作监听器
		intentFilter.addAction("gridview_action");
		// 添加网络变化监听器
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 添加时间更新监听器
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		// 添加日期变化监听器
		intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
		this.receiver = new AlmanacReceiver(this);
		registerReceiver(this.receiver, intentFilter);
		Intent intent = new Intent();
		// 启动通知服务
		intent.setClass(this, NotificationService.class);
		startService(intent);
		// Order matters: setupWeekView sets currentPageIndex and viewMode before setupViewPager
		// creates the pager on the same index, and listeners are added only after the pager has
		// its adapter.
		setupWeekView();
		applyFonts(); // 设置字体
		setupViewPager(); // 设置viewpager
		setupListeners();// 设置监听器
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; the location client is stopped and dropped the
		// same way stopLocation does it.
		unregisterReceiver(receiver);
		if (locationClient != null && locationClient.isStarted()) {
			// 关闭定位
			locationClient.stop();
			locationClient = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without calling super, so the two-press exit replaces the default
		// finish on back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.handleBackPress();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Shared by onTouch and dispatchTouchEvent: ACTION_DOWN records it and ACTION_UP in
	 * dispatchTouchEvent measures the vertical drag against it.
	 */
	private float touchStartY;//触摸状态的y坐标
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Log.i("onTouch", "点击了" + view);
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			//记录按下时的Y坐标
			touchStartY = event.getY(); 
			Log.i("firstY", touchStartY+"ACTION_DOWN");
			break;
		default:
			break;
		}

		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	
	
}
