package com.quavatro.cyvozo.autotrack;

/**
 * Settings the host app passes to AutoTrackManager.initAutoTrack.
 */
public class AutoTrackConfig {
    /** Where the auto-track rules (upload_event) are fetched from. */
    public String configUrl;
    public String appid;
    /** Prefix of the auto event names ("biz_app_click"); empty for none. */
    public String biz;
    public boolean debuggable;
    public String appToken;
    public String userToken;

    @Override
    public String toString() {
        return "AutoTrackConfig{configUrl=" + configUrl + ", appid=" + appid + ", biz=" + biz
                + ", debuggable=" + debuggable + "}";
    }
}
