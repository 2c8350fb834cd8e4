package com.quavatro.cyvozo.business.share;

import com.quavatro.cyvozo.business.tracking.EventTrackerAltTwo;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareResult;

public class ShareTracker {
    /**
     * Nothing here assigns timestamp, so unless it is set elsewhere it stays null and
     * String.valueOf reports the text "null".
     */
    private static volatile String timestamp;

    public static void reportShareResult(String obj_id, int obj_uid, String platform, String status, String errmsg) {
        // 分享成功或失败的统计
        TrackShareResult mTrackShareResult = new TrackShareResult();
        // obj_uid is sent as text, so 0 is reported as "0".
        mTrackShareResult.obj_uid = String.valueOf(obj_uid);
        mTrackShareResult.obj_id = obj_id;
        mTrackShareResult.errmsg = errmsg;
        mTrackShareResult.platform = platform;
        mTrackShareResult.status = status;
        mTrackShareResult.timestamp = String.valueOf(timestamp);
        EventTrackerAltTwo.track(mTrackShareResult);
    }
}
