package com.quavatro.cyvozo.business.user.follow.model;

import android.content.Context;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.log.LegacyTrackers;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.userinfocomponent.api.FollowStatusListener;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

/**
 * Follows the host of the current room.
 *
 * - Exits if the login check fails.
 * - Exits if there is no current user or no current room creator.
 * - On the first follow per room: notify the room, set the per-room guard and
 *   emit follow analytics.
 * - Calls UserInfoService.follow; shows a "follow failed" toast on error.
 */
public class FollowHostAction {

    /**
     * Does nothing when ctx is null or the login check fails; the login check gets ctx, so it must
     * come after the null test.
     */
    public static void followCurrentHost(String from, Context ctx) {
        if (ctx == null) {
            return;
        }
        LoginService loginURObj = ServiceLocator.getInstance().getService(LoginService.class);
        if (!loginURObj.ensureLogin(ctx)) {
            return;
        }

        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        // Every later step reads currentLive.creator, so all three must be non-null before
        // anything is sent or tracked.
        if (userInfoService.getCurrentUser() == null || RoomManager.ins().currentLive == null || RoomManager.ins().currentLive.creator == null) {
            return;
        }
        // hasFollowedHost is a per-room guard: the room message and analytics go out once per room
        // even if follow is called again, while the follow request itself is sent every time.
        if (!RoomManager.ins().hasFollowedHost) {
            RoomMessages.sendFriendListRoom();
            RoomManager.ins().hasFollowedHost = true;
            LiveModel liveModel = RoomManager.ins().currentLive;
            // liveModel was already checked non-null above, so the "live" fallback is never taken
            // here.
            String liveType = liveModel != null ? liveModel.live_type : "live";
            LegacyTrackers.sendFollowAction(RoomManager.ins().currentLive.creator.id, "", "1", RoomManager.ins().roomId, "1", "liver", from, liveType);
        }

        userInfoService.follow(RoomManager.ins().currentLive.creator, new FollowStatusListener() {
            @Override
            public void onFail() {
                // Only failure gives user feedback; the other callbacks are left empty on purpose.
                ToastUtils.show(AppContext.getString(R.string.follow_fail));
            }

            @Override
            public void onFollowNum(int value) {
            }

            @Override
            public void onFollowStatus(boolean value) {
            }

            @Override
            public void onStart() {
            }
        }).subscribe(new DefaultSubscriber("unfollowUser error"));
    }
}
