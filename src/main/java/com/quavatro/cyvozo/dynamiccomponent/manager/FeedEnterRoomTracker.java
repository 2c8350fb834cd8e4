/*
 * Builds a feed-enter-room tracking event from a live id, the host uid and a token, and hands it
 * to EventTracker.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedEnterRoom;

/**
 * feed进入直播间的埋点统计
 **/
public class FeedEnterRoomTracker {
    
    /**
     * live_uid is sent as its decimal string; tab_key and pos stay unset here.
     */
    public static void trackEnterRoom(String live_id, int live_uid, String token) {
        TrackFeedEnterRoom trackFeedEnterRoom = new TrackFeedEnterRoom();
        trackFeedEnterRoom.feed_id = live_id;
        trackFeedEnterRoom.feed_uid = String.valueOf(live_uid);
        trackFeedEnterRoom.token = token;
        EventTracker.track(trackFeedEnterRoom);
    }

    /**
     * Same event with the tab key and list position added; the position is sent as a string, so 3
     * becomes "3".
     */
    public static void trackEnterRoomWithTab(String live_id, int live_uid, String token, String tab_key, int position) {
        TrackFeedEnterRoom trackFeedEnterRoom = new TrackFeedEnterRoom();
        trackFeedEnterRoom.feed_id = live_id;
        trackFeedEnterRoom.feed_uid = String.valueOf(live_uid);
        trackFeedEnterRoom.token = token;
        trackFeedEnterRoom.tab_key = tab_key;
        trackFeedEnterRoom.pos = String.valueOf(position);
        EventTracker.track(trackFeedEnterRoom);
    }
}
