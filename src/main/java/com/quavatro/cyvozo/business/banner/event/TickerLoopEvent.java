/*
 * EventBus message that starts or stops banner auto-scrolling in BannerView.
 */
package com.quavatro.cyvozo.business.banner.event;

public class TickerLoopEvent {
    /**
     * 1 resumes the loop; 0 and any other value pause it, as handled in
     * BannerView.onEventMainThread.
     */
    public int action;
}
