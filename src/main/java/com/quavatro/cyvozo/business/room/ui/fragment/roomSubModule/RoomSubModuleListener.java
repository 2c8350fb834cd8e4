/*
 * Lifecycle callbacks for room sub-modules, covering creation, view setup, start and stop, resume
 * and pause, state restore, configuration changes, showing, hiding and reset. Every method has an
 * empty default body, so an implementer overrides only the callbacks it needs.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

public interface RoomSubModuleListener {
    default void onCreate(Bundle savedInstanceState) {
    }

    default void onFirstShow() {
    }

    default void onHide() {
    }

    default void onConfigurationChanged(Configuration newConfig) {
    }

    default void onRestoreState(Bundle savedInstanceState) {
    }

    default void onViewCreated(View view) {
    }

    default void onViewReady(View view) {
    }

    default void onStart() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onReset() {
    }
}
