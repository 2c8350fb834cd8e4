/*
 * Receives view-side link events: binding the content view, link start and end, mic mute and
 * close. User and slot changes default to no-ops.
 */
package com.quavatro.cyvozo.business.room.multilives;

import android.view.View;

import com.quavatro.cyvozo.common.plugin.model.UserModel;

public interface MultiLinkViewCallback {
    void bindView(View contentView);

    void onLinkStarted();

    void onLinkEnded();

    void onMicMuted();

    void onClosed();

    default void onUserChanged(UserModel user) {
    }

    default void onSlotChanged(int slot) {
    }
}
