/*
 * Builds login track events and hands each one to RoomTracker.track. Numeric inputs such as the
 * is-new flag and error code are turned into decimal strings, while phone-auth reporting passes
 * its error fields through unchanged.
 */
package com.quavatro.cyvozo.mechanism.log;

import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginAuthPhone;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginResult;

/**
 * 登录日志上报
 */

public class LoginTrackReporter {

    public static void reportLoginResult(String platform, int isNew, int errcode, String errmsg) {
        TrackLoginResult rtrs = new TrackLoginResult();
        rtrs.errcode = String.valueOf(errcode);
        rtrs.errmsg = errmsg;
        rtrs.is_new = String.valueOf(isNew);
        rtrs.platform = platform;
        RoomTracker.track(rtrs);
    }


    public static void reportAuthPhone(String errcode, String errmsg) {
        TrackLoginAuthPhone rtrs = new TrackLoginAuthPhone();
        rtrs.errcode = errcode;
        rtrs.errmsg = errmsg;
        RoomTracker.track(rtrs);
    }
}
