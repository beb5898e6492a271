/*
 * Runs the settings screen: it shows the installed version name and handles a back button, a
 * check-for-updates row and an about row in one onClick. An update check starts only when more
 * than a second has passed since the last accepted tap and checkNetwork finds mobile or Wi-Fi
 * connected. UpdateManager then runs on a new thread.
 */
package com.valrora.almanac;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.d_2;
import com.a.a.f.a.d;
import com.valrora.data.FontUtil;
import com.valrora.data.UpdateManager;

import java.util.Calendar;

/**
 * 设置activity
 */
public class SettingActivity extends Activity implements OnClickListener {
	
	@d(a = R.id.id_back)
	private ImageView backButton; //返回按钮
	
	@d(a = R.id.id_version)
	private TextView versionText;
	
	@d(a = R.id.id_check_version)
	private RelativeLayout checkVersionLayout;
	
	@d(a = R.id.id_about_us)
	private LinearLayout aboutUsLayout;
	
	/**
	 * Time of the last accepted update tap in milliseconds; the starting 0 lets the first tap
	 * through.
	 */
	private long lastClickTime = 0; //存放检测时间
	
	/**
	 * 显示当前版本
	 */
	private void showVersion(){
		final String version = getVersionName();
		this.versionText.setText("当前版本: " + version);
	}
	/**
	 * 监听器
	 */
	private void bindClickListeners(){
		this.backButton.setOnClickListener(this);
		this.checkVersionLayout.setOnClickListener(this);
		this.aboutUsLayout.setOnClickListener(this);
	}
	
	/**
	 * 检查网络
	 * @return 是否连接
	 */
	private boolean checkNetwork(){
		boolean haveNetwork = true; //是否连接
		ConnectivityManager connectivityManager = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 无移动网络的设备上getNetworkInfo可能返回null
		if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) { 
			haveNetwork = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("网络连接断开，请检查网络");
			builder.setNegativeButton("取消", new DismissClickListener(SettingActivity.this)).
			setPositiveButton("设置", new OpenSettingsClickListener(SettingActivity.this)).show();
		}
		return haveNetwork;
	}
	
	
	/**
	 * 得到当前APP的版本号
	 * @return 返回版本号
	 */
	public String getVersionName() {
		// 包管理 获取package信息
		final PackageManager packageManager = getPackageManager(); //获取包管理对象
		PackageInfo packInfo = null;
		String versionName = null;
		try {
			// On any failure versionName stays null, so showVersion then displays 当前版本: null.
			packInfo = packageManager.getPackageInfo(getPackageName(),0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return versionName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back: //返回按钮
			finish(); //关闭当前Activity
			break;
		case R.id.id_check_version: //更新按钮点击
			//防止快速双击  
			long currentTime = Calendar.getInstance().getTimeInMillis();  
			// Taps within 1000 ms of the last accepted one are dropped, so taps at 0 and 800 ms
			// start one check. lastClickTime is updated even if the network check then fails.
			if (currentTime - this.lastClickTime > 1000) {
				this.lastClickTime = currentTime; 
				if(checkNetwork()){
					// UpdateManager is run as a Runnable on its own thread, off the UI thread.
					UpdateManager updateManager = new UpdateManager(SettingActivity.this); 
					new Thread(updateManager).start(); //用一个子线程检查版本 
				}
			}
			break;
		case R.id.id_about_us: //关于我们按钮
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
		setContentView(R.layout.setting);
		d_2.a(this); // 初始化注解框架
		// The custom font is applied to every view under the decor view once the layout is set.
		FontUtil.applyFontRecursively(
				(ViewGroup) getWindow().getDecorView(), this); //自定义字体
		showVersion();
		bindClickListeners();
	}
}
