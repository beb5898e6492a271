/*
 * Robolectric tests cover the settings and about screens, the version-check flow and the update
 * helpers of WeatherCalendarUtils. setUp reads the build's real versionName, so expected labels
 * and the "same version" answer match whatever is installed. It also clears the static holiday
 * lists and the Back flag. Network checks run against LocalServer, which answers chosen paths.
 * Tests wait with LocalServer.until for each asynchronous result (toast, dialog, started activity)
 * before asserting.
 */
package com.valrora.almanac;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrora.LocalServer;
import com.valrora.bean.VersionInfo;
import com.valrora.config.AppConfig;
import com.valrora.data.WeatherCalendarUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Update answer template: %s is the version, name becomes the file name and url the download
     * address.
     */
    private static final String XML =
            "<update><version>%s</version><name>almanac.apk</name><url>http://dl.example/almanac.apk</url></update>";
    private Context context;
    private String versionName;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // This is taken from the package manager, not hard-coded, so the tests keep passing when
        // the build's version changes.
        versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        AppConfig.holidays.clear();
        AppConfig.holidayPictures.clear();
        MainActivity.backPressed = false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Settings button → version and app font; About opens AboutActivity; back closes. */
    @Test
    public void settingsButtonOpensSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_setting).performClick();
        // The click only records the intent, so the settings activity is then built from that same
        // intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertEquals("当前版本: " + versionName, text(activity, R.id.id_version));
        assertNotNull(AppConfig.typeface);
        ViewGroup row = activity.findViewById(R.id.id_check_version);
        // The check-version row's first child must use the very same shared Typeface instance.
        assertSame(AppConfig.typeface, ((TextView) row.getChildAt(0)).getTypeface());
        activity.findViewById(R.id.id_about_us).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.id_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** About shows the half-width about text, "Version<versionName>" and the app font. */
    @Test
    public void aboutShowsHalfWidthTextAndVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String shown = text(activity, R.id.id_about_text);
        assertEquals(WeatherCalendarUtils.toHalfWidth(context.getString(R.string.about_content)), shown);
        assertTrue(shown.startsWith("  本APP") && shown.contains("(可左右滑动切换月份),"));
        // No ideographic space (0x3000) and no character in U+FF01..U+FF5E may remain, which is
        // exactly the range toHalfWidth converts.
        assertTrue(shown.chars().noneMatch(c -> c == 0x3000 || c >= 0xFF01 && c <= 0xFF5E));
        assertEquals("Version" + versionName, text(activity, R.id.id_about_version));
        assertSame(AppConfig.typeface, ((TextView) activity.findViewById(R.id.id_about_text)).getTypeface());
    }

    /** Offline: dialog "网络连接断开，请检查网络"; 取消 closes it, 设置 opens the system settings. */
    @Test
    public void checkVersionOfflineShowsDialog() {
        // Clearing both the mobile and the wifi network info makes the device look offline to the
        // version check.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        settings().findViewById(R.id.id_check_version).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络连接断开，请检查网络", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        LocalServer.until(() -> true);
        assertFalse(dialog.isShowing());

        // A fresh settings activity tests the other button, so the first dialog's dismissal does
        // not interfere.
        SettingActivity activity = settings();
        activity.findViewById(R.id.id_check_version).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LocalServer.until(() -> true);
        // The positive button starts the system settings action, Settings.ACTION_SETTINGS.
        assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Online: a differing version is offered; download saves the APK and asks to install it. */
    @Test
    public void checkVersionDownloadsAndInstallsNewVersion() throws Exception {
        // Storage must be mounted for the download to write a file; updateRules shows the null
        // result without it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // "APK-BYTES" repeated 300 times gives 2,700 bytes, compared byte for byte after download.
        byte[] apk = "APK-BYTES".repeat(300).getBytes(StandardCharsets.UTF_8);
        try (LocalServer server = new LocalServer()) {
            // Version 2.0 differs from the build's versionName, so a new version is offered.
            server.answer("/update/version.xml", String.format(XML, "2.0")).answer("/almanac.apk", apk);
            SettingActivity activity = settings();
            activity.findViewById(R.id.id_check_version).performClick();
            LocalServer.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本 2.0，是否下载？", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The array lets the lambda store its result. getNextStartedActivity hands each intent
            // out once, so the one found while waiting must be kept.
            Intent[] install = new Intent[1];
            LocalServer.until(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File file = new File(Environment.getExternalStorageDirectory(), "almanac.apk");
            // The install intent must point at the saved file, and the file must hold exactly the
            // served bytes.
            assertEquals(file.getPath(), install[0].getData().getPath());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        }
    }

    /** Same version says up to date; a click within 1 s is ignored, a later one is not. */
    @Test
    public void checkVersionSameVersionAndClickGuard() throws Exception {
        try (LocalServer server = new LocalServer()) {
            server.answer("/update/version.xml", String.format(XML, versionName));
            SettingActivity activity = settings();
            // The second click comes well within a second of the first, so the guard must drop it:
            // one request and one toast.
            activity.findViewById(R.id.id_check_version).performClick();
            activity.findViewById(R.id.id_check_version).performClick();
            LocalServer.until(() -> ShadowToast.shownToastCount() > 0);
            // The short sleep gives a second check time to show a toast if the guard had let it
            // through.
            Thread.sleep(300);
            LocalServer.until(() -> true);
            assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(1, server.requests.size());
            // At 1.1 s the one-second guard has passed, so this click makes a second request.
            Thread.sleep(1100);
            activity.findViewById(R.id.id_check_version).performClick();
            LocalServer.until(() -> ShadowToast.shownToastCount() == 2);
            assertEquals(2, server.requests.size());
        }
    }

    /** parseUpdateInfo (name→fileName, url→url) and downloadToExternalStorage (no file when not mounted). */
    @Test
    public void updateRules() throws Exception {
        VersionInfo info = WeatherCalendarUtils.parseUpdateInfo(new ByteArrayInputStream(
                String.format(XML, "2.1").getBytes(StandardCharsets.UTF_8)));
        assertEquals("2.1", info.getVersion());
        assertEquals("http://dl.example/almanac.apk", info.getUrl());
        assertEquals("almanac.apk", info.getFileName());
        // This test sets no mounted state, so the download returns null instead of a file.
        assertNull(WeatherCalendarUtils.downloadToExternalStorage(info.getUrl(), info.getFileName()));
    }

    /** toHalfWidth: ideographic space and U+FF01..U+FF5E become ASCII; everything else stays. */
    @Test
    public void toHalfWidth() {
        // The ideographic space becomes a space and full-width A–Z, a–z, 0–9, "!", "~", "(", ")"
        // and "," become ASCII. U+FF00 and U+FF5F sit just outside the range and stay. ASCII
        // letters, the CJK character and "。、" are left alone.
        assertEquals(" AZaz09!~(),＀｟abc中。、", WeatherCalendarUtils.toHalfWidth("　ＡＺａｚ０９！～（），＀｟abc中。、"));
    }
}
