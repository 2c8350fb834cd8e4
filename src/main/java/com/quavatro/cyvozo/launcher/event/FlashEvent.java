package com.quavatro.cyvozo.launcher.event;

/** Posted on EventBus when a launch video ad is to be played. */
public class FlashEvent {
    public String videoUrl;
    public String clickUrl;
    public boolean skipVisible;
    public int countdownMillis;
}
