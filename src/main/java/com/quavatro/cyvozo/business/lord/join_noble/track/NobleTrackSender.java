/*
 * Sends noble purchase analytics. Each method logs under the NobleTrack tag, builds a generated
 * track event and hands it to RoomTracker.track.
 */
package com.quavatro.cyvozo.business.lord.join_noble.track;

import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserNobleBuy;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserNoblePay;

public class NobleTrackSender {

    /**
     * 爵位购买的埋点
     */
    public static void sendUserNobleBuyLog() {
        final String TAG = "NobleTrack";

        IKLog.info(TAG, "sendUserNobleClickLog: ");
        TrackUserNobleBuy value = new TrackUserNobleBuy();
        RoomTracker.track(value);
    }

    /**
     * 用户点击支付的埋点
     *
     * @param type 点击的按钮
     */
    public static void sendUserNoblePayLog(String type) {
        final String TAG = "NobleTrack";

        IKLog.info(TAG, "sendUserNobleClickLog: ");
        TrackUserNoblePay value = new TrackUserNoblePay();
        // The caller's button label is copied onto the event as given, with no check for null or
        // empty.
        value.button = type;
        RoomTracker.track(value);
    }
}
