package com.quavatro.cyvozo.tracker;

import com.quavatro.cyvozo.autotrack.AutoTrackManager;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * What the host app gives Trackers2 at init: where and how to upload, and the values sent with
 * every event and upload. The defaults are the values TrackerAtomManager sends when there is no
 * delegate; source_info comes from the auto-track manager.
 */
public interface TrackerDelegate {

    String getUserId();

    String getUploadUrl();

    OkHttpClient getHttpClient();

    String getEnvName();

    String getAppKey();

    String getChannelId();

    String getEncodedDeviceId();

    String getSmid();

    String getCachedId();

    int getRetryLimit();

    boolean isDebug();

    default String getClientVersion() {
        return "";
    }

    default String getLocale() {
        return "";
    }

    default String getEventId() {
        return "";
    }

    default String getOaid() {
        return "";
    }

    default String getSourceInfo() {
        return AutoTrackManager.getInstance().getSourceInfo();
    }

    /**
     * Extra query parameters added to every upload URL; null for none.
     */
    default Map<String, String> getExtraParams() {
        return null;
    }

    /**
     * Seconds between batch uploads; 0 keeps TrackerConfig.checkIntervalSeconds.
     */
    default int getCheckIntervalSeconds() {
        return 0;
    }

    /**
     * Above 0, auto-track clicks go with the next batch instead of at once.
     */
    default int getBatchSize() {
        return 10;
    }
}
