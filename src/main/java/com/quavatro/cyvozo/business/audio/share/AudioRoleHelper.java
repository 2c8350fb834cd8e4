package com.quavatro.cyvozo.business.audio.share;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.sharecomponent.platform.PlatformNames;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResult;

/**
 * Share tracking of the audio rooms: the share a creator starts with the room, a share from inside
 * the room, and a share's outcome.
 */
public class AudioRoleHelper {
    /** Role code of the room's creator (see ShareTrackReporter's role names). */
    private static final String ROLE_CREATOR = "0";
    private static final String PLATFORM = "android";

    private AudioRoleHelper() {
    }

    /** The creator shares the room just started to a platform (weibo, weixin, qq...). */
    public static void reportShare(LiveModel liveModel, String method) {
        if (liveModel == null) {
            return;
        }
        int creatorUid = liveModel.creator == null ? 0 : liveModel.creator.id;
        ShareTrackReporter.reportShareAction(liveModel.id, creatorUid, ROLE_CREATOR, PLATFORM, method, "live", "start");
    }

    /** A share of a room from inside it; userStatus below 0 is not reported. */
    public static void reportShare(String liveId, String creatorUid, String type, String role, int userStatus) {
        ShareTrackReporter.reportShareAction(liveId, toUid(creatorUid), role, PLATFORM, "", type, "", userStatus);
    }

    /** The outcome of a share of the live the current user is in. */
    public static void reportShareResult(ShareResult result, String liveId) {
        if (result == null) {
            return;
        }
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int uid = loginService == null ? 0 : loginService.getUid();
        ShareTrackReporter.reportShareResult(liveId, uid, PlatformNames.getPlatformName(result.platform),
                String.valueOf(result.code), String.valueOf(result.extra));
    }

    private static int toUid(String uid) {
        try {
            return Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
