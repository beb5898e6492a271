package com.valrora.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Appends the body at url to file, resuming after the bytes already on disk (or rewrites the file
 * when the server ignores the range), and records the length of the whole file under key.
 */
class DownloadTask implements Runnable {
    private final String url;
    private final File file;
    private final Context context;
    private final String key;

    DownloadTask(String url, File file, Context context, String key) {
        this.url = url;
        this.file = file;
        this.context = context;
        this.key = key;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            URL downloadUrl = new URL(url);
            connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setRequestMethod("GET");
            // Resumes at the current file size. A missing or empty file gives 0, so "bytes=0-"
            // asks for everything.
            connection.setRequestProperty("RANGE", "bytes=" + file.length() + "-");
            connection.setConnectTimeout(10000); // 设置连接超时为10秒
            connection.setReadTimeout(10000);    // 设置读取超时为10秒
            connection.connect();

            inputStream = new BufferedInputStream(connection.getInputStream(), 512 * 1024);
            // Only a partial answer (206) starts at the range sent above, so only then are the new
            // bytes appended; a whole body (200) replaces the file.
            boolean resumed = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            outputStream = new BufferedOutputStream(new FileOutputStream(file, resumed), 512 * 1024);

            // 记录响应内容长度
            SharedPreferences preferences = context.getSharedPreferences("filesize", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // With a range the reported length is only the part sent, so the bytes already on disk
            // (nothing is written yet, and none after a whole body emptied the file) are added to
            // give the whole file's length.
            editor.putInt(key, (int) file.length() + connection.getContentLength());
            editor.commit();

            byte[] bytes = new byte[512 * 1024]; // 使用512KB缓冲区
            int length;
            while ((length = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, length);
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again after the normal path is harmless. Bytes already written stay in the
            // file for the next resume.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
