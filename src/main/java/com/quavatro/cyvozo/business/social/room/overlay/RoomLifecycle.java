/*
 * Room lifecycle hooks for overlay panels; every method has an empty default, so an implementer
 * overrides only the hooks it needs and LifecycleDispatcher can forward all of them uniformly.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import android.os.Bundle;
import android.view.View;

/**
 * 新房间生命周期接口
 */
public interface RoomLifecycle {
    default void onAttach() {
    }

    default void onCreate(Bundle data) {
    }

    default void onViewReady(View fragmentView) {
    }

    default void onDetach() {
    }

    default void onViewBound(View fragmentView) {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onShow() {
    }

    default void onHide() {
    }

    default void onRoomChanged() {
    }

    default void onOrientationChanged() {
    }
}
