/*
 * Stand-in for the app's obfuscated HTTP library (not served anywhere): a GET runs on a worker
 * thread with java.net.HttpURLConnection, and its callback runs on the main looper.
 */
package com.a.a;

import android.os.Handler;
import android.os.Looper;

import com.a.a.b.b;
import com.a.a.c.a.d;
import com.a.a.c.h;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class a_2 {

    private int timeout = 15000;

    public a_2() {
    }

    public a_2(int timeout) {
        this.timeout = timeout;
    }

    /** Sets the connect and read timeout in milliseconds. */
    public void a(long timeout) {
        this.timeout = (int) timeout;
    }

    public void a(com.a.a.c.b.d method, final String url, final d callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final h response = new h();
                b error = null;
                try {
                    // Characters a URL may not carry (a city name) are sent percent-encoded.
                    URL raw = new URL(url);
                    URL target = new URL(new URI(raw.getProtocol(), raw.getAuthority(), raw.getPath(),
                            raw.getQuery(), null).toASCIIString());
                    HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    int status = connection.getResponseCode();
                    if (status / 100 != 2) {
                        error = new b("HTTP " + status, null);
                    } else {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            body.write(buffer, 0, n);
                        }
                        in.close();
                        response.a = body.toString("UTF-8");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    error = new b(e.toString(), e);
                }
                final b failure = error;
                main.post(new Runnable() {
                    public void run() {
                        if (failure == null) {
                            callback.a(response);
                        } else {
                            callback.a(failure, failure.getMessage());
                        }
                    }
                });
            }
        }).start();
    }
}
