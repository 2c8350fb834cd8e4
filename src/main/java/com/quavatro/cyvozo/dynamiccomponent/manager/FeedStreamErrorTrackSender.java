/*
 * Rate-limits stream error events so that each instance tracks at most one per 2000 ms. Errors
 * inside the window are dropped, not queued.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewStreamError;

/**
 * description:
 * <p>feed流的流错误缓冲器
 */
public class FeedStreamErrorTrackSender {
    
    /**
     * Zero means nothing has been sent yet, so any current clock time passes the interval check.
     */
    private long lastSendTime = 0;
    
    public void sendStreamError(String errmsg, String feed_id, String url) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("FeedStreamErrorTrackSender.sendFeedStreamErrorTrack() mLastSendStreamError:%s feedId:%s videoStream:%s", lastSendTime, feed_id, url);
        }
        long now = System.currentTimeMillis();
        // Example: a send at t=10000 blocks a call at 11500 (gap 1500) and lets one at 12000
        // through.
        if (now - lastSendTime < 2000) {//控制最小间隔时间
            return;
        }
        lastSendTime = now;
        TrackFeedNewStreamError trackFeedNewStreamError = new TrackFeedNewStreamError();
        trackFeedNewStreamError.errmsg = errmsg;
        trackFeedNewStreamError.feed_id = feed_id;
        trackFeedNewStreamError.url = url;
        EventTracker.track(trackFeedNewStreamError);
    }
    
    /**
     * Clears the window so the next error is tracked at once.
     */
    public void reset() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("FeedStreamErrorTrackSender.reset()");
        }
        lastSendTime = 0;
    }
}
