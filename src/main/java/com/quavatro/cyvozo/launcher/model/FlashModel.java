package com.quavatro.cyvozo.launcher.model;

/** Splash ad data: the image's stats/link reports, the click target and the countdown. */
public class FlashModel {
    public String url;
    public String deeplink_url;
    public String link_stats;
    public String image_stats;
    public boolean skip;
    public int delay;
}
