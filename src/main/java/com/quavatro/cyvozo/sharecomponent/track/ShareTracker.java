/*
 * Builds a share tracking event and hands it to the TrackDispatcher found through ServiceLocator.
 * reportShare fills a TrackShareAction from its arguments, turning the numeric uid and user status
 * into strings and the role code into a name. It stamps the event with the current time through
 * the shared lastTimestamp field, then passes it to report, which ignores null data and does
 * nothing when no dispatcher is registered.
 */
package com.quavatro.cyvozo.sharecomponent.track;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareAction;
import com.quavatro.cyvozo.track.api.TrackDispatcher;

public class ShareTracker {
    
    /**
     * Shared across all calls: reportShare sets it to the current milliseconds and then copies it
     * into the event, and setTimestamp can also replace it from outside.
     */
    private static volatile String lastTimestamp;

    public static void reportShare(String obj_id, int obj_uid, String roleCode, String platform, String method, String type, String stage, int user_status) {
        TrackShareAction action = new TrackShareAction();
        action.method = method;
        action.type = type;
        action.stage = stage;
        action.obj_id = obj_id;
        action.obj_uid = String.valueOf(obj_uid);
        action.role = mapRole(roleCode);
        setTimestamp(String.valueOf(System.currentTimeMillis()));
        action.timestamp = lastTimestamp;
        action.platform = platform;
        // user_status is only reported for non-negative values
        if (user_status >= 0) action.user_status = String.valueOf(user_status);
        report(action);
    }

    // Maps the numeric role code to its track name; unknown codes pass through unchanged
    private static String mapRole(String roleCode) {
        // Matching is on the exact strings "0", "1" and "2". For example, "1" becomes "user",
        // while null or "7" are returned unchanged.
        if ("0".equalsIgnoreCase(roleCode)) return "liver";
        if ("1".equalsIgnoreCase(roleCode)) return "user";
        if ("2".equalsIgnoreCase(roleCode)) return "manager";
        return roleCode;
    }

    public static void setTimestamp(String timestamp) {
        lastTimestamp = timestamp;
    }

    public static void report(Object data) {
        // Null data is ignored, and a missing TrackDispatcher makes the call a silent no-op.
        if (data == null) return;
        TrackDispatcher dispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (dispatcher != null) {
            dispatcher.sendTrackData(data);
        }
    }
}
