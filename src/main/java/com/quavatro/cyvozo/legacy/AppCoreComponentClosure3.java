/*
 * A live-status callback like the one that carries a RoomInfo, but it passes null as from and
 * opens user pages through gotoOtherUserHomeWithTag. Errors, missing records and found lives take
 * the callback's own id and int. A found record ignores the LiveModel and uses the stored
 * pushUserId and userId instead.
 */
package com.quavatro.cyvozo.legacy;

import android.content.Context;

import com.quavatro.cyvozo.business.room.helper.LiveStatusHelper;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.route.DMGT;

class AppCoreComponentClosure3 implements LiveStatusHelper.LiveStatusCallback {
    final AppCoreComponent component;
    final Context context;
    final String dataSourceKey;
    final boolean isPush;
    final int pushUserId;
    final String userId;

    AppCoreComponentClosure3(final AppCoreComponent component, final Context context, final String dataSourceKey, final boolean isPush, final int pushUserId, final String userId) {
        this.component = component;
        this.context = context;
        this.dataSourceKey = dataSourceKey;
        this.isPush = isPush;
        this.pushUserId = pushUserId;
        this.userId = userId;
    }

    @Override
    public void onError(final String s, final int n) {
        // A push with n of 0 or less falls through to opening the room by id.
        if (this.isPush && n > 0) {
            DMGT.gotoOtherUserHomeWithTag(this.context, n, "push");
        }
        else {
            DMGT.gotoRoomByIdWithSourceKey(this.context, s, this.dataSourceKey, 0, null);
        }
    }

    @Override
    public void onLiveFound(final String s) {
        DMGT.gotoRoomByIdWithSourceKey(this.context, s, this.dataSourceKey, 0, null);
    }

    /**
     * The callback's LiveModel is not used; the stored pushUserId decides between the user page
     * and the room of the stored userId.
     */
    @Override
    public void onRecordFound(final LiveModel liveModel) {
        if (this.isPush && this.pushUserId > 0) {
            DMGT.gotoOtherUserHomeWithTag(this.context, this.pushUserId, "push");
        }
        else {
            DMGT.gotoRoomByIdWithSourceKey(this.context, this.userId, this.dataSourceKey, 0, null);
        }
    }

    /**
     * Handled the same way as onError.
     */
    @Override
    public void onRecordNotFound(final String s, final int n) {
        if (this.isPush && n > 0) {
            DMGT.gotoOtherUserHomeWithTag(this.context, n, "push");
        }
        else {
            DMGT.gotoRoomByIdWithSourceKey(this.context, s, this.dataSourceKey, 0, null);
        }
    }
}
