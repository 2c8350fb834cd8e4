/*
 * Builds one TrackShareAction per share event from the room, platform and sharer role, stamps it
 * with the current time and passes it to the share tracking reporter. resolveRole labels the
 * sharer for trackShare and is also public.
 */
package com.quavatro.cyvozo.sharecomponent.business.audioroom;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareAction;

public class ShareTracker {

    private static String lastTimestamp;

    public static void trackShare(String type, String stage, LiveModel liveModel, String platform, String methodCode, int userStatus) {
        // liveModel itself must be non-null, since its id is read below. Only a missing creator is
        // tolerated, and it gives an empty obj_uid.
        String objUid = liveModel.creator == null ? "" : String.valueOf(liveModel.creator.id);

        RoomHost roomHost = ServiceLocator.getInstance().getService(RoomHost.class);
        // isManager is true only when a RoomHost service is found and its isMuted() returns true.
        boolean isManager = roomHost != null && roomHost.isMuted();
        String role = resolveRole(liveModel, isManager);

        TrackShareAction action = new TrackShareAction();
        action.type = type;
        action.stage = stage;
        action.obj_id = liveModel.id;
        action.obj_uid = objUid;
        action.role = role;
        action.platform = platform;
        action.method = methodCode;
        action.timestamp = String.valueOf(System.currentTimeMillis());
        // A negative userStatus leaves user_status unset, e.g. -1 sends no user_status.
        if (userStatus >= 0) {
            action.user_status = String.valueOf(userStatus);
        }

        // The timestamp is kept in the static lastTimestamp before the action is reported.
        lastTimestamp = action.timestamp;
        // The reporter is fully qualified because it shares the simple name ShareTracker with this
        // class.
        com.quavatro.cyvozo.sharecomponent.track.ShareTracker.report(action);
    }

    /**
     * 按ID对照角色：主播 / 管理员(仅观众侧) / 观众
     */
    public static String resolveRole(LiveModel liveModel, boolean isManager) {
        // A creator match wins over isManager, so the room creator is always "liver". E.g. uid 42,
        // creator 42 and isManager true give "liver", while uid 7 with the same inputs gives
        // "manager".
        int myUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (liveModel != null && liveModel.creator != null && liveModel.creator.id == myUid) {
            return "liver";
        }
        return isManager ? "manager" : "user";
    }
}
