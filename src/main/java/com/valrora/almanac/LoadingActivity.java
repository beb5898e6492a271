/*
 * Acts as a one-second splash screen before MainActivity. It reads isFirstRun and lastTime from
 * the "share" preferences. On the first run, on a new day, or when the cached images are missing
 * or the wrong size, it deletes the images at the AppConfig paths and requests a new ad. Otherwise
 * it shows the cached loading image. It then either fetches holiday data or checks for updates,
 * and a delayed task starts MainActivity and finishes this screen.
 */
package com.valrora.almanac;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.a.a.a_2;
import com.a.a.c.b.d;
import com.a.a.d_2;
import com.valrora.config.AppConfig;
import com.valrora.service.ServiceBroadcastReceiver;
import com.valrora.data.DateUtils;
import com.valrora.data.WeatherCalendarUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoadingActivity extends Activity {
	/**
	 * Both the stored lastTime and today's string use this pattern, so a date change is detected
	 * per calendar day, not per launch.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private View loadingView;
	private ImageView topImage;
	private ImageView loadingImage;
	String loadingUrl = null;
	String imageUrl = null;
	String topUrl = null;
	private ServiceBroadcastReceiver serviceReceiver = null;
    
    /**
     * A file that is already missing does no harm here, since File.delete returns false instead of
     * throwing.
     */
    public void deleteCacheFiles(){
    	File deletefile = new File(AppConfig.weekTopImagePath);
    	if (deletefile != null) {
			deletefile.delete();
		}
    	File deletefile2 = new File(AppConfig.monthTopImagePath);
    	if (deletefile2 != null) {
			deletefile2.delete();
		}
    	File deletefile3 = new File(AppConfig.loadingImagePath);
    	if (deletefile3 != null) {
			deletefile3.delete();
		}
    }
    
	/**
	 * Uses the bundled drawables rather than any downloaded image. This is the screen when
	 * offline, and the placeholder while an ad request is pending.
	 */
	public void showLoadingLayout(){
    	setContentView(R.layout.loading);
    	ImageView iconView = (ImageView) findViewById(R.id.id_loading_image);
		ImageView topView = (ImageView) findViewById(R.id.id_loading_top);
		iconView.setImageBitmap(WeatherCalendarUtils.decodeSampledBitmap(this, R.drawable.loadicon, 0));
		topView.setImageBitmap(WeatherCalendarUtils.decodeSampledBitmap(this, R.drawable.loadtop, 0));
    }
    
    public void requestAd(){
    	// The bundled layout goes up first so the screen is not blank while DateDataCallback waits
    	// for the response.
    	showLoadingLayout();
    	a_2 httpClient = new a_2();
    	httpClient.a(5000);
        httpClient.a(d.GET,
                "http://ads.calendar-app.example/ad.ashx/rili_nongli_jieri.json", 
                new DateDataCallback(LoadingActivity.this));
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		d_2.a(this);
		// The receiver is registered here and unregistered in onDestroy. Android throws if an
		// unregistered receiver is unregistered, so the two calls must stay paired.
		serviceReceiver = new ServiceBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BOOT_COMPLETED);
		registerReceiver(serviceReceiver, filter);
        
	    SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
		// A missing key reads as true, so a fresh install takes the first-run path until the flag
		// is written further down.
		boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
		
		final String lastTime = sharedPreferences.getString("lastTime", null); //读取上次的日期
		
		WeatherCalendarUtils.requestEnterDayData(LoadingActivity.this);
		
		// Inflated but not shown yet. Only the cached-image branch makes it the content view,
		// after putting the cached bitmap into topImage.
		loadingView = View.inflate(this, R.layout.loading, null);
		topImage = (ImageView) loadingView.findViewById(R.id.id_loading_top);
		loadingImage = (ImageView) loadingView.findViewById(R.id.id_loading_image);
		loadingImage.setImageBitmap(WeatherCalendarUtils.decodeSampledBitmap(this, R.drawable.loadicon, 1));
    	
		boolean isInternet = WeatherCalendarUtils.isNetworkAvailable(this);
       	
		// 获取当前日期 
		String dateString = dateFormat.format(new Date());
		
		Log.i("MainActivity", "loadingUrl="+loadingUrl+"-"+imageUrl+"-"+topUrl);
		// All three paths (first run, new day, same day) store today's date in lastTime. The next
		// launch on the same day therefore reaches the cached-image check.
		if (isFirstRun) {
			WeatherCalendarUtils.requestDailyData(this);
        	// mkdir creates only the last directory level, so this works only if the parent of
        	// that directory already exists.
        	File appDir = new File(AppConfig.loadingImagePath).getParentFile();
        	if (!appDir.exists() && !appDir.isDirectory()) {
				appDir.mkdir();
			}
        	deleteCacheFiles();
        	if (isInternet) {
				requestAd();
			}else{
				showLoadingLayout();
			}
        	
			Editor editor = sharedPreferences.edit();
			// 存入数据
			editor.putString("lastTime", dateString);

			// 提交修改
			editor.commit();
		}else {
            // 判断日期是否变化
			if (DateUtils.isDateChanged(lastTime, dateString)){
				// On a new day the weather preferences and the recorded file sizes are cleared as
				// well as the image files. That makes the next check treat every cache as stale.
				Log.i("weekfile","\u65e5\u671f\u53d8\u4e86\u8bf7\u6c42");
				WeatherCalendarUtils.requestDailyData(this);
				SharedPreferences preferences = getSharedPreferences("weathers", MODE_PRIVATE);
				if (preferences != null) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.clear();
					editor.commit();
				}
				SharedPreferences sharespreferences = getSharedPreferences("filesize", MODE_PRIVATE);
				Editor editor1 = sharespreferences.edit();
				editor1.clear();
				editor1.commit();
				Editor editor2 = sharedPreferences.edit();
				// 存入数据
				editor2.putString("lastTime", dateString);

				// 提交修改
				editor2.commit();
				deleteCacheFiles();
				if (isInternet) {
					requestAd();
				}else{
					showLoadingLayout();
				}
			}else {
				// The cache is reused only if all three files exist and the loading image's length
				// equals the size stored under "loadtop". A missing key reads as 0, so a 3000-byte
				// file with no stored size fails the check and is fetched again.
				File newWeekFile = new File(AppConfig.weekTopImagePath);
				File newMonthFile = new File(AppConfig.monthTopImagePath);
				File newLoadingFile = new File(AppConfig.loadingImagePath);
				
				SharedPreferences preferences = getSharedPreferences("filesize", MODE_PRIVATE);
				int filesize2 = preferences.getInt("loadtop", 0);
				if (newWeekFile.exists() && newMonthFile.exists() && newLoadingFile.exists() && filesize2 == newLoadingFile.length()) {
					Log.i("weekfile","\u8bf7\u6c42\u8fc7\u4e86");
					Editor editor2 = sharedPreferences.edit();
					// 存入数据
					editor2.putString("lastTime", dateString);
					// 提交修改
					editor2.commit();
					Bitmap bitmap2 = WeatherCalendarUtils.loadBitmapFromFile(AppConfig.loadingImagePath);
					topImage.setImageBitmap(bitmap2);
					setContentView(loadingView);
				}else {
					Log.i("weekfile","\u8fd8\u6ca1\u6709\u8bf7\u6c42\u8fc7");
					Editor editor2 = sharedPreferences.edit();
					// 存入数据
					editor2.putString("lastTime", dateString);
					// 提交修改
					editor2.commit();
					if (isInternet) {
						requestAd();
					}else{
						showLoadingLayout();
					}
				}
			}
		}
		// The first-run flag is cleared even when offline. Later launches then fetch holidays
		// through the else branch while holidays is empty.
		if (isFirstRun) {
			// Offline first runs skip the holiday fetch; the later-launch branch below makes up
			// for it.
			if (isInternet) {
				WeatherCalendarUtils.fetchHolidayData(this);
			}
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("isFirstRun", false);
			editor.commit(); // 提交数据
		}else {
			// With holidays already cached, only the update check runs.
			if (AppConfig.holidays.size() > 0) {
				if (isInternet) {
					if (isInternet) {
						// With holidays already in memory, only VersionCheckCallback handles the
						// response from the update endpoint.
						a_2 httpClient = new a_2(2000);
			            httpClient.a(d.GET,
			                    "http://update.calendar-app.example/update/holidays.json",
			                    new VersionCheckCallback(this));
					}
				}
			}else {
				 if (isInternet) {
					 WeatherCalendarUtils.fetchHolidayData(this);
				 }
			}
		}
		// The Handler uses the main looper because onCreate runs on it. The switch happens after
		// one second whether or not the requests have finished, and finish leads to onDestroy,
		// which unregisters the receiver.
		new Handler().postDelayed(new Runnable(){
			public void run(){
				Intent i=new Intent(LoadingActivity.this, MainActivity.class);   //启动MainActivity
				startActivity(i);
				finish();    //窗口结束
			}
		}, 1000L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(serviceReceiver);
	}
}
