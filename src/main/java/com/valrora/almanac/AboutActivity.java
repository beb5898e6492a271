/*
 * Shows the about screen. After the layout is set and d_2.a runs, it loads the about text with its
 * characters converted to half-width, applies the app font to every view under the window's decor
 * view, and shows the installed version name after the word Version.
 */
package com.valrora.almanac;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.a.a.d_2;
import com.a.a.f.a.d;
import com.valrora.data.FontUtil;
import com.valrora.data.WeatherCalendarUtils;

public class AboutActivity extends Activity{
	
	@d(a=R.id.id_about_text)
	private TextView contentText;
	@d(a=R.id.id_about_version)
	private TextView versionText;
	
	/**
	 * Looks up this app's own package in the package manager. On any exception it prints the stack
	 * trace and returns null, so the label then shows null after Version.
	 */
	public String getVersionName(){
		String version = null;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is added, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);
		d_2.a(this);
		String content = WeatherCalendarUtils.toHalfWidth(getResources().getText(R.string.about_content).toString());
        // This runs after setContentView because only then does the decor view contain the
        // layout's views.
        FontUtil.applyFontRecursively((ViewGroup) getWindow().getDecorView(), this);
		contentText.setText(content);
		String version = getVersionName();
		versionText.setText("Version" + version);
	}

}
