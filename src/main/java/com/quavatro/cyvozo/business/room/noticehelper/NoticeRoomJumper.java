/*
 * Static rules for acting on a room notice: opening its link, and jumping from the current room
 * into the notice's room. canEnterNotice and canShowNotice check for shielding (pub_stat 0,
 * live_type "game", or main type 4) and whether the user is the creator. enterAnotherRoom adds
 * checks for already being in the target room, a shared creator, and target main types 3 and 4. A
 * jump from a main type 1 room to a receiver with streamType 1 posts a SlipRoomEvent to swap rooms
 * in place. Any other jump sets the static pendingRoomJump and pendingLive fields and finishes the
 * room activities. All room state comes from the RoomManager singleton.
 */
package com.quavatro.cyvozo.business.room.noticehelper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.event.SlipRoomEvent;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveRoomNewType;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;

import de.greenrobot.event.EventBus;

public class NoticeRoomJumper {

    /**
     * Both fields are set by enterAnotherRoom just before it finishes the room activities; nothing
     * in this class clears them.
     */
    public static boolean pendingRoomJump;
    public static LiveModel pendingLive;

    private static final String TAG = "d";

    private NoticeRoomJumper() {
    }

    public static void goToPersonalPage(View v, RoomLiveNotice notice) {

        // v must be non-null, since getContext is called on it before the notice is checked.
        if (ClickUtils.isFastClick(v) || v.getContext() == null || notice == null) {
            // double click
            return;
        }

        NoticeLog.logText(TAG, "go to personal page");
        String href = notice.href;
        if (TextUtils.isEmpty(href)) {
            NoticeLog.logText(TAG, "href empty");
            return;
        }

        // "https" also starts with "http", so every http(s) link opens a web dialog; any other
        // href is handed to the router.
        if (!(href.startsWith("http") || href.startsWith("https"))) {
            AppUtils2.openRouter(v.getContext(), href, "");
        } else {
            WebKitDialogParam param = new WebKitDialogParam(href, true);
            // The parameters are joined with "&", so they extend an existing query; with no
            // current live they read pub_uid=0 and an empty live_id.
            param.setUrl(param.getUrl() + "&pub_uid=" + getCurrentCreatorId() + "&live_id=" + getCurrentLiveId());
            DMGT.showWebDialog(v.getContext(), param);
        }
    }

    /**
     * In audio club or multi-video rooms, even the creator may jump.
     */
    private static boolean isInClubOrMultiLive() {
        LiveModel currentLive = RoomManager.ins().currentLive;
        if (currentLive == null || currentLive.live_type == null) {
            return false;
        }
        return currentLive.isAudioClub() || currentLive.isMulti4Video();
    }

    public static void enterAnotherRoom(Context context, RoomLiveNotice notice) {
        if (!canEnterNotice(notice) || notice.live == null) {
            return;
        }

        // A creator in any other room cannot leave through a notice.
        if (!isInClubOrMultiLive() && isCurrentUserCreator()) {   // 如果自己是主播不允许跳转直播间
            return;
        }

        //提示在直播间内
        if (isInRoom(notice.live.id)) {
            if (context != null) {
                ToastUtils.show(context.getString(R.string.notice_already_inroom));
            }
            return;
        }
        NoticeLog.logText(TAG, "into another room");

        // Matching creator ids also count as already being in the room, even when the room ids
        // differ.
        if (RoomManager.ins().currentLive != null && RoomManager.ins().currentLive.creator != null && notice.live.creator != null && RoomManager.ins().currentLive.creator.id == notice.live.creator.id) {
            if (context != null) {
                ToastUtils.show(context.getString(R.string.notice_already_inroom));
            }
            return;
        }

        if (notice.mReceiverInfo == null) {
            return;
        }

        LiveRoomNewType liveRoomNewType = notice.live.getLiveRoomNewType();
        // Targets of main type 3 or 4 are ignored without a toast.
        if (liveRoomNewType.liveRoomMainType == 3 || liveRoomNewType.liveRoomMainType == 4) {
            return;
        }

        if (RoomManager.ins().currentLive == null) {
            IKLog.error("NoticeManager", "goAnotherRoom currentLive = null");
            return;
        }

        // The in-place slip needs both a current main type of 1 and a video receiver.
        if (RoomManager.ins().currentLive.getLiveRoomNewType().liveRoomMainType == 1 && notice.mReceiverInfo.streamType == 1) {
            notice.live.dataSourceKey = "other_live";
            EventBus.getDefault().post(new SlipRoomEvent(RoomManager.ins().currentLive, notice.live));
        } else {
            // The static fields are written before the activities finish, so they outlive them.
            pendingRoomJump = true;
            pendingLive = RoomManager.ins().currentLive;
            DMGT.finishRoomActivities();
        }
    }

    public static boolean canEnterNotice(RoomLiveNotice notice) {
        if (notice == null) {
            return false;
        }

        if (isShielded(RoomManager.ins().currentLive)) {
            NoticeLog.logText(TAG, "current in shield");
            return false;
        }

        if (isShielded(notice.live)) {
            NoticeLog.logText(TAG, "target is shield");
            return false;
        }

        return true;
    }

    public static boolean canShowNotice(RoomLiveNotice notice) {
        if (notice == null) {
            return false;
        }

        if (isShielded(RoomManager.ins().currentLive)) {
            NoticeLog.logText(TAG, "can not show");
            return false;
        }

        if (isCurrentUserCreator()) {     // 如果自己是主播不允许显示
            // A creator still sees notices whose userid matches the current room creator's id.
            if (notice.userid != RoomManager.ins().creator.id) {
                NoticeLog.logText(TAG, "in usrid can not show");
                return false;
            }
        }
        return true;
    }

    public static boolean isCurrentUserCreator() {
        boolean isRoomCrator = RoomManager.isCreator();
        NoticeLog.logText(TAG, "is crator?" + isRoomCrator);
        return isRoomCrator;
    }

    public static boolean isInRoom(String noticeRoomId) {
        // An empty id or an unknown current room gives false.
        if (TextUtils.isEmpty(noticeRoomId) || RoomManager.ins().roomId == null) {
            return false;
        }
        boolean inRoom = RoomManager.ins().roomId.equals(noticeRoomId);
        NoticeLog.logText(TAG, "in room ？" + inRoom);
        return inRoom;
    }

    public static boolean isShielded(LiveModel live) {
        if (live == null) {
            return false;
        }

        // A pub_stat of 0 or a live_type of "game" counts as shielded.
        if (live.pub_stat == 0 || "game".equals(live.live_type)) {
            NoticeLog.logText(TAG, "jump game&private");
            return true;
        }

        if (live.getLiveRoomNewType().liveRoomMainType == 4) {
            NoticeLog.logText(TAG, "jump move");
            return true;
        }
        return false;
    }

    private static String getCurrentLiveId() {
        LiveModel currentLive = RoomManager.ins().currentLive;
        return currentLive != null ? currentLive.id : "";
    }

    /**
     * Returns 0 when there is no current live or creator.
     */
    private static int getCurrentCreatorId() {
        LiveModel currentLive = RoomManager.ins().currentLive;
        return currentLive != null && currentLive.creator != null ? currentLive.creator.id : 0;
    }
}
