/*
 * Lifecycle, activity-result, new-intent and touch hooks that a room submodule can override
 * individually.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * 抽象出接口, 方便子模块委托对应callback
 * 默认实现都是空, 如果子模块需要不同的方法, 则覆盖并完成自己的逻辑
 */
public interface RoomSubModuleCallbacks {

    /**
     * Submodules match their own request code here; for example, RoomRecordSubModule handles only
     * 1987.
     */
    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    default void onNewIntent(Intent intent) {

    }

    default void onCreate(Bundle savedInstanceState) {

    }

    default void onTouchEvent(MotionEvent event) {

    }

    default void onPause() {

    }

    default void onResume() {

    }

    default void onStop() {

    }

    default void onStart() {

    }

    default void onDestroy() {

    }
}
