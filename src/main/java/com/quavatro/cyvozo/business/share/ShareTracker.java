/*
 * Builds a share result tracking event from the given fields, stamps it with the current time in
 * milliseconds and hands it to EventTrackerAltTwo.
 */
package com.quavatro.cyvozo.business.share;

import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareResult;

public class ShareTracker {
    /**
     * The time of the last reported share result, in milliseconds.
     */
    private static volatile String timestamp;

    public static void reportShareResult(String obj_id, int obj_uid, String platform, String status, String errmsg) {
        // 分享成功或失败的统计
        TrackShareResult mTrackShareResult = new TrackShareResult();
        // The numeric uid is sent as a string, like the other event fields.
        mTrackShareResult.obj_uid = String.valueOf(obj_uid);
        mTrackShareResult.obj_id = obj_id;
        mTrackShareResult.errmsg = errmsg;
        mTrackShareResult.platform = platform;
        mTrackShareResult.status = status;
        // The same value is kept in the static field as well as in the event. The field is written
        // only here.
        timestamp = String.valueOf(System.currentTimeMillis());
        mTrackShareResult.timestamp = String.valueOf(timestamp);
        EventTrackerAltTwo.track(mTrackShareResult);
    }
}
