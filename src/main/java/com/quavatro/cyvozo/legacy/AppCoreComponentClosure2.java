/*
 * A live-status callback that picks a navigation target once a room's status is known. Each of the
 * four outcomes calls one DMGT route with the stored context, dataSourceKey and from. When isPush
 * is set and the callback's int is positive, errors and missing records open a user home page
 * tagged "push" instead of a room. A found live uses the stored RoomInfo only when the live id is
 * "0" and roomInfo is non-null.
 */
package com.quavatro.cyvozo.legacy;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.business.room.helper.LiveStatusHelper;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;
import com.quavatro.cyvozo.mechanism.route.DMGT;

class AppCoreComponentClosure2 implements LiveStatusHelper.LiveStatusCallback {
    final AppCoreComponent component;
    final Context context;
    final String dataSourceKey;
    final String from;
    final boolean isPush;
    final int pushUserId;
    final RoomInfo roomInfo;

    AppCoreComponentClosure2(final AppCoreComponent component, final RoomInfo roomInfo, final Context context, final String dataSourceKey, final String from, final boolean isPush, final int pushUserId) {
        this.component = component;
        this.roomInfo = roomInfo;
        this.context = context;
        this.dataSourceKey = dataSourceKey;
        this.from = from;
        this.isPush = isPush;
        this.pushUserId = pushUserId;
    }

    @Override
    public void onError(final String s, final int n) {
        // Both conditions are needed: a push with n of 0 or less still falls through to opening
        // the room by id.
        if (this.isPush && n > 0) {
            DMGT.gotoOtherUserHomeAtPosition(this.context, n, "push", this.pushUserId);
        }
        else {
            DMGT.gotoRoomByIdWithSourceKey(this.context, s, this.dataSourceKey, 0, this.from);
        }
    }

    @Override
    public void onLiveFound(final String s) {
        // A live id of "0" with a known RoomInfo navigates using that RoomInfo; any other id, or a
        // null roomInfo, opens the room by id.
        if (TextUtils.equals(s, "0") && this.roomInfo != null) {
            DMGT.gotoRoomWithNetLiveModel(this.context, s, this.dataSourceKey, 0, this.roomInfo, this.from);
        }
        else {
            DMGT.gotoRoomByIdWithSourceKey(this.context, s, this.dataSourceKey, 0, this.from);
        }
    }

    @Override
    public void onRecordFound(final LiveModel liveModel) {
        // The found record is passed straight on, with position 0 and the stored dataSourceKey.
        DMGT.gotoLiveRecord(this.context, liveModel, 0, this.dataSourceKey);
    }

    /**
     * Handled the same way as onError.
     */
    @Override
    public void onRecordNotFound(final String s, final int n) {
        if (this.isPush && n > 0) {
            DMGT.gotoOtherUserHomeAtPosition(this.context, n, "push", this.pushUserId);
        }
        else {
            DMGT.gotoRoomByIdWithSourceKey(this.context, s, this.dataSourceKey, 0, this.from);
        }
    }
}
