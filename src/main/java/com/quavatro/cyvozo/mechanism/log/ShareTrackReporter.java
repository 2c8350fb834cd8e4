/*
 * Builds share track events and sends them through RoomTracker.track. A share action stores the
 * current time in a shared static timestamp, and a later share result reuses that value, which
 * ties the result to the most recent action report.
 */
package com.quavatro.cyvozo.mechanism.log;

import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareResult;

/**
 * 服务端分享统计
 */

public class ShareTrackReporter {


    /**
     * A userStatus below zero leaves user_status unset, which is why the shorter overload passes
     * -1; role codes are mapped to names first.
     */
    public static void reportShareAction(String obj_id, int objUid, String role, String platform, String method, String type, String
            stage, int userStatus) {
        TrackShareAction shareAction = new TrackShareAction();
        shareAction.method = method;
        shareAction.type = type;
        shareAction.stage = stage;
        shareAction.obj_id = obj_id;
        shareAction.obj_uid = String.valueOf(objUid);
        shareAction.role = mapRoleName(role);
        setTimestamp(String.valueOf(System.currentTimeMillis()));
        shareAction.timestamp = timestamp;
        shareAction.platform = platform;
        if (userStatus >= 0) {
            shareAction.user_status = String.valueOf(userStatus);
        }
        RoomTracker.track(shareAction);
    }

    public static void reportShareAction(String obj_id, int objUid, String role, String platform, String method, String type, String stage) {
        reportShareAction(obj_id, objUid, role, platform, method, type, stage, -1);
    }

    /**
     * "0", "1" and "2" become liver, user and manager; any other value, including null, is
     * returned as given.
     */
    private static String mapRoleName(String role) {
        if ("0".equalsIgnoreCase(role)) {
            role = "liver";
        } else if ("1".equalsIgnoreCase(role)) {
            role = "user";
        } else if ("2".equalsIgnoreCase(role)) {
            role = "manager";
        }
        return role;
    }

    public static void reportShareResult(String obj_id, int objUid, String platform, String status, String errmsg) {
        TrackShareResult shareResult = new TrackShareResult();
        shareResult.obj_uid = String.valueOf(objUid);
        shareResult.obj_id = obj_id;
        shareResult.errmsg = errmsg;
        shareResult.platform = platform;
        shareResult.status = status;
        // Reads whatever the last setTimestamp stored; before any such call the field is null, and
        // String.valueOf then yields the text "null".
        shareResult.timestamp = String.valueOf(timestamp);
        RoomTracker.track(shareResult);
    }

    public static void setTimestamp(String timestamp) {
        ShareTrackReporter.timestamp = timestamp;
    }

    private static volatile String timestamp;
}
