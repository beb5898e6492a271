/*
 * Checks for a newer app version off the main thread. run fetches and parses the update
 * description from AppConfig.updateUrl, then posts to the main looper to compare it with the
 * installed versionName and show either a toast or a dialog. Accepting the dialog starts another
 * thread that downloads the package and posts an install intent back. The main-looper handler is
 * the one path from these worker threads to the UI.
 */
package com.valrora.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valrora.bean.VersionInfo;
import com.valrora.config.AppConfig;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * UpdateManager - 检查新版本（在子线程中运行），有新版本时提示下载安装
 */
public class UpdateManager implements Runnable {

    private final Context context;
    /**
     * Because the handler is bound to the main looper, the posted Toast, dialog and startActivity
     * calls run on the UI thread whatever thread calls run.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        final VersionInfo info;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.updateUrl).openConnection();
            connection.setConnectTimeout(5000);
            InputStream is = connection.getInputStream();
            info = WeatherCalendarUtils.parseUpdateInfo(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any network or parse failure ends the check with only a stack trace and no message
            // to the user.
            return;
        }
        // 回到主线程提示
        handler.post(new Runnable() {
            public void run() {
                // Only string equality is tested, so any differing version, older or newer, brings
                // up the dialog. If getVersionName failed and returned "", the dialog shows as
                // well.
                if (getVersionName().equals(info.getVersion())) {
                    Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                } else {
                    showUpdateDialog(info);
                }
            }
        });
    }

    // 已安装的版本号
    private String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void showUpdateDialog(final VersionInfo info) {
        new AlertDialog.Builder(context).setTitle("版本更新").setMessage("发现新版本 " + info.getVersion() + "，是否下载？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The click arrives on the main thread, where network I/O is not allowed,
                        // so the download gets its own thread.
                        new Thread(new Runnable() {
                            public void run() {
                                downloadAndInstall(info);
                            }
                        }).start();
                    }
                }).setNegativeButton("取消", null).show();
    }

    // 下载安装包后打开安装界面
    private void downloadAndInstall(VersionInfo info) {
        final File apk;
        try {
            apk = WeatherCalendarUtils.downloadToExternalStorage(info.getUrl(), info.getFileName());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A null file ends the flow without opening the installer.
        if (apk == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                // NEW_TASK is needed because context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
