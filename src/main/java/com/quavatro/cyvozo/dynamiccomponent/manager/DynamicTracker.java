/*
 * Builds and sends two feed tracking logs through EventTracker: a pop-entrance show log with no
 * fields set, and a portrait log whose feed id, user id and token are copied from a feed entry.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.tracking.EventTracker;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallSquarePortrait;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackPopShow;
import xin.banana.function.Maybe;

public class DynamicTracker {

    public static void sendPopShowLog() {
        // Writes an info line tagged DynamicTracker before the pop-show log is sent.
        IKLog.info("DynamicTracker", "sendPopEntranceShowLog: ");
        TrackPopShow log = new TrackPopShow();
        EventTracker.track(log);
    }

    /**
     * Each field is read through a chain that starts at Maybe.ofNullable(entity) and ends in
     * orElse(""), so a missing entry gives empty strings instead of failing. The user id is turned
     * into text with String.valueOf.
     */
    public static void sendPortraitLog(DynamicMessageEntity entity,String from) {
        TrackHallSquarePortrait log = new TrackHallSquarePortrait();
        log.feed_id = Maybe.ofNullable(entity).map(DynamicTracker::getFeedId).orElse("");
        log.feed_uid = Maybe.ofNullable(entity).map(DynamicTracker::getUser).map(DynamicTracker::getUserId).map(String::valueOf).orElse("");
        log.token = Maybe.ofNullable(entity).map(DynamicTracker::getToken).orElse("");
        EventTracker.track(log);
    }

    private static String getFeedId(DynamicMessageEntity entity) {
        return entity.feed_id;
    }

    private static UserModel getUser(DynamicMessageEntity entity) {
        return entity.user;
    }

    private static Integer getUserId(UserModel model) {
        return model.id;
    }

    private static String getToken(DynamicMessageEntity entity) {
        return entity.token;
    }


}
