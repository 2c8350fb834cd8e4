package com.quavatro.cyvozo.monitor.model;

/**
 * Base polling settings shared by every monitor config; both values are in seconds.
 */
public class MonitorConfig {

    // 轮询间隔，单位秒
    public long period;
    // 首次轮询延迟，单位秒
    public long delay;
}
