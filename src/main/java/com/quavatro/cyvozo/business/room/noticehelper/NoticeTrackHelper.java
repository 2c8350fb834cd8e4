/*
 * Reports notice show and click events to RoomTracker. Each event carries the current room id from
 * RoomManager, the creator id when a creator is set, a type derived from the notice's actionType
 * and its source. broadcastType gives the same type mapping as an int for callers.
 */
package com.quavatro.cyvozo.business.room.noticehelper;

import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveBroadcastClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLiveBroadcastShow;

/**
 * 功能:通用广播埋点
 */
public class NoticeTrackHelper {

    /**
     * 通用广播曝光埋点
     *
     * @param notice 广播model
     */
    public static void trackShow(RoomLiveNotice notice) {
        // A null notice sends no event.
        if (notice == null) {
            return;
        }

        TrackLiveBroadcastShow trackLiveBroadcastShow = new TrackLiveBroadcastShow();
        trackLiveBroadcastShow.live_id = RoomManager.ins().roomId;
        // When the room has no creator, live_uid is left unset on the event.
        if (RoomManager.ins().creator != null) {
            trackLiveBroadcastShow.live_uid = RoomManager.ins().creator.id + "";
        }
        // An actionType of 4 maps to "2" and any other value maps to "1", the same mapping
        // broadcastType returns as an int.
        trackLiveBroadcastShow.broadcast_type = notice.actionType == 4 ? "2" : "1";
        trackLiveBroadcastShow.broadcast_source = notice.src + "";
        RoomTracker.track(trackLiveBroadcastShow);
    }

    /**
     * 通用广播点击埋点
     *
     * @param notice 广播model
     */
    public static void trackClick(RoomLiveNotice notice) {
        // A null notice sends no click event.
        if (notice == null) {
            return;
        }

        TrackLiveBroadcastClick trackLiveBroadcastClick = new TrackLiveBroadcastClick();
        trackLiveBroadcastClick.live_id = RoomManager.ins().roomId;
        if (RoomManager.ins().creator != null) {
            trackLiveBroadcastClick.live_uid = RoomManager.ins().creator.id + "";
        }
        // Uses the same actionType mapping as trackShow, so show and click events agree on the
        // type.
        trackLiveBroadcastClick.broadcast_type = notice.actionType == 4 ? "2" : "1";
        trackLiveBroadcastClick.broadcast_source = notice.src + "";
        RoomTracker.track(trackLiveBroadcastClick);
    }

    /**
     * 根据广播的actionType计算广播类型
     * @param action  广播actionType
     * @return 广播类型
     */
    public static int broadcastType(int action) {
        // An action of 4 returns 2 and every other action returns 1.
        return action == 4 ? 2 : 1;
    }
}
