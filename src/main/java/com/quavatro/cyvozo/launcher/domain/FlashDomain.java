package com.quavatro.cyvozo.launcher.domain;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/** Reports a splash ad's show/click statistics URL with a GET request off the main thread. */
public class FlashDomain {
    public static void report(final String statsUrl) {
        if (TextUtils.isEmpty(statsUrl)) {
            return;
        }
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(statsUrl).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.getResponseCode();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }, "FlashDomain.report").start();
    }
}
