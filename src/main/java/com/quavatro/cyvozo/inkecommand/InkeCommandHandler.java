/*
 * Acts on a command read from the clipboard when a screen calls showInkeCommand2. The decoded text
 * is tried as JSON. An object with info is sent as a tracking event, one with uid opens a user
 * dialog, and anything else is treated as a live id and checked over the network. Live lookups
 * chain two callbacks, first for live info and then for its state. The state decides between
 * opening the room with a description, calling openLiveRoom, or showing the invalid-command
 * dialog. The clipboard is cleared whenever a non-empty or failed read is acted on.
 */
package com.quavatro.cyvozo.inkecommand;

import android.app.Activity;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.ClipboardUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.user.list.UserListUtils;
import com.quavatro.cyvozo.inkecommand.net.LiveInfoRequester;
import com.quavatro.cyvozo.inkecommand.ui.InkeCommandDialogs;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackOffSiteInfo;

import org.json.JSONObject;

public class InkeCommandHandler {

    public static void showInkeCommand2(Activity activity, String liveId, String entry) {
        IKLog.info("[XingheCommand] showXingheCommand", liveId, activity.getClass().getSimpleName(), entry);

        String value = ClipboardCommandReader.readClipboardCommand();
        IKLog.info("[XingheCommand] liveId fetch from system clipboard: %s", value);

        JSONObject object;
        try {
            // A plain live id is not JSON, so a parse failure just leaves object null.
            object = TextUtils.isEmpty(value) ? null : new JSONObject(value);
        } catch (Exception ignored) {
            object = null;
        }

        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);

        boolean hasInfo = object != null && object.has("info");

        String info;
        if (hasInfo) {
            info = object.optString("info");
            TrackOffSiteInfo event = new TrackOffSiteInfo();
            event.info = info;
            // With uid 0 the event is handed to a PendingTrackLoginListener and reported after the
            // next login instead of now.
            if (loginService.getUid() == 0) {
                IKLog.info("showXingheCommand() TrackOffSiteInfo uid=0, info=%s", info);
                loginService.addLoginListener(new PendingTrackLoginListener(event));
            } else {
                TrackReporter.report(event);
            }
            ClipboardUtils.clearClipboard(activity);
            return;
        }

        // An empty string means nothing was read, so the clipboard is left as is. TextUtils.equals
        // is false for null, which lets a failed decode continue to the invalid dialog.
        if (TextUtils.equals(value, "")) {
            return;
        }

        // The clipboard is cleared before validation so that an invalid command is not read again.
        ClipboardUtils.clearClipboard(activity);

        if (value == null) {
            InkeCommandDialogs.showInvalidCommand(activity);
            return;
        }

        if (TextUtils.isEmpty(value)) {
            IKLog.info("[XingheCommand] liveId is Empty");
            return;
        }

        // Only on the live screen is the id compared with the room already shown.
        if ("live".equals(entry) && value.equals(liveId)) {
            IKLog.info("[XingheCommand] is this room, no need to open");
            // 口令是当前房间，不需要打开
            return;
        }

        // optInt gives 0 for a missing field. The dialog is skipped when shareuid equals the
        // current uid; otherwise the dialog receives uid, not shareuid.
        if (object != null && object.has("uid")) {
            int uid = object.optInt("uid");
            int shareUid = object.optInt("shareuid");
            if(shareUid == loginService.getUid()){
                return;
            }
            InkeCommandDialogs.showUserCommand(activity, uid, liveId, entry);
            return;
        }

        // Any other value, including JSON with neither info nor uid, is sent as the live id.
        // liveOrRecord is true only for the live and record entries and is passed on to openUrl.
        if (!"live".equals(entry) && !"record".equals(entry)) {
            LiveInfoRequester.requestLiveInfo(value, createLiveInfoCallback(activity, false, entry));
        } else {
            LiveInfoRequester.requestLiveInfo(value, createLiveInfoCallback(activity, true, entry));
        }
    }

    private static LiveInfoRequester.LiveInfoCallback createLiveInfoCallback(Activity activity, boolean liveOrRecord, String entry) {
        return new LiveInfoRequester.LiveInfoCallback() {
            @Override
            public void onFail(String message) {
                IKLog.info("[XingheCommand] request liveInfo failed", entry);
                InkeCommandDialogs.showInvalidCommand(activity);
            }

            @Override
            public void onSuccess(LiveModel liveModel) {
                IKLog.info("[XingheCommand] request liveInfo success，start request live state", liveModel.id);
                // The state request runs only after info succeeds, because it needs the returned
                // LiveModel.
                LiveInfoRequester.requestLiveState(liveModel, createLiveStateCallback(activity, liveOrRecord, entry));
            }
        };
    }

    private static LiveInfoRequester.LiveStateCallback createLiveStateCallback(Activity activity, boolean liveOrRecord, String entry) {
        return new LiveInfoRequester.LiveStateCallback() {
            @Override
            public void onAlive(LiveModel liveModel) {
                IKLog.info("[XingheCommand] request live state success, alive, open room", entry, liveModel.id);

                LiveNavigator liveNavigator = ServiceLocator.getInstance().getService(LiveNavigator.class);

                liveNavigator.openUrl(activity, buildLiveDescription(liveModel), liveModel, liveOrRecord, entry);
            }

            @Override
            public void onLiveEnd(LiveModel liveModel) {
                IKLog.info("[XingheCommand] request live stat success, live end, open user home");
                // An ended live goes to openLiveRoom with the same model instead of openUrl, so no
                // description is built.
                ServiceLocator.getInstance().getService(LiveNavigator.class).openLiveRoom(activity, liveModel);
            }

            @Override
            public void onFail() {
                IKLog.info("[XingheCommand] request live stat failed");
                InkeCommandDialogs.showInvalidCommand(activity);
            }
        };
    }

    /**
     * Builds the text for openUrl from the creator's nick, id and city. Audio rooms get the radio
     * wording, others the plain live wording, and an empty city drops the place. For example, a
     * non-audio room whose creator has id 123 and no city yields the nick or its default, then 123
     * in full-width parentheses, then the plain live phrase. A missing creator yields a single
     * space.
     */
    private static String buildLiveDescription(LiveModel liveModel) {
        if (liveModel.creator == null) {
            return " ";
        }
        if (LiveTypeUtils.isAudioRoom(liveModel)) {
            return UserListUtils.getNickOrDefault(liveModel.creator.nick, liveModel.creator.id)
                    + "（星河号" + liveModel.creator.id + "）"
                    + (TextUtils.isEmpty(liveModel.city) ? "正在进行电台直播" : "正在" + liveModel.city + "进行电台直播");
        } else {
            return UserListUtils.getNickOrDefault(liveModel.creator.nick, liveModel.creator.id)
                    + "（星河号" + liveModel.creator.id + "）"
                    + (TextUtils.isEmpty(liveModel.city) ? "正在进行直播" : "正在" + liveModel.city + "直播");
        }
    }
}
