package com.quavatro.cyvozo.business.social.room.activity.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * A part of the social room's screen that follows the activity's life; each callback does nothing
 * unless the part needs it.
 */
public interface ActivityListener {

    default void onSaveInstanceState(Bundle outState) {
    }

    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onTouchEvent(MotionEvent event) {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    default void onNewIntent(Intent intent) {
    }
}
