package com.quavatro.cyvozo.business.hall.config;

/**
 * The hall's current visit: the time (ms, as text) the shown hall tab became visible, which the
 * cover events carry to tie them to that visit; "" before any tab was shown. Also whether the
 * hall list is refreshing.
 */
public final class HallConfig {

    private static final HallConfig INSTANCE = new HallConfig();

    private volatile String timestamp = "";
    /** Whether the hall list is being refreshed now. */
    private volatile boolean refreshing;

    private HallConfig() {
    }

    public static HallConfig getInstance() {
        return INSTANCE;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }
}
