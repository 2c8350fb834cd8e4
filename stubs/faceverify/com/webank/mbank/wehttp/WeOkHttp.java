// Stand-in for the face-verification SDK's HTTP helper (com.webank.mbank.wehttp), which Maven
// Central does not serve: a small client on OkHttp with the timeouts and log level it is given.
package com.webank.mbank.wehttp;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class WeOkHttp {

    private final Config config = new Config();
    private OkHttpClient client;

    public Config config() {
        return config;
    }

    public WeReq post(String url) {
        return new WeReq(this, url);
    }

    synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(config.connectSeconds, TimeUnit.SECONDS)
                    .readTimeout(config.readSeconds, TimeUnit.SECONDS)
                    .writeTimeout(config.writeSeconds, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    void log(String message) {
        if (config.level == WeLog.Level.BODY) {
            Log.d("WeOkHttp", message);
        }
    }

    public class Config {
        long connectSeconds = 10;
        long readSeconds = 10;
        long writeSeconds = 10;
        WeLog.Level level = WeLog.Level.NONE;

        public Config timeout(long connect, long read, long write) {
            connectSeconds = connect;
            readSeconds = read;
            writeSeconds = write;
            client = null;
            return this;
        }

        public Config log(WeLog.Level level) {
            this.level = level;
            return this;
        }
    }
}
