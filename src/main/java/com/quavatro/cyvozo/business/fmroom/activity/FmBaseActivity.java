/*
 * Base screen for an FM room that forwards lifecycle, new-intent, activity-result and touch events
 * to a SubmoduleGroup supplied by the subclass. On create it enters the global room, locks
 * portrait, keeps the screen on, registers for EventBus and message 3050 events, and resets room
 * data. On destroy it undoes these steps and releases the video SDK. Subclasses provide playback
 * through stopPlay and startPlay, which this class calls on 3050 messages and on phone-call
 * events. finish also leaves the FM room and clears room data, so clearing can run from both
 * finish and onDestroy.
 */
package com.quavatro.cyvozo.business.fmroom.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.fmroom.manager.RoomDataCleaner;
import com.quavatro.cyvozo.business.fmroom.feed.FmRoomHost;
import com.quavatro.cyvozo.business.room.entity.BusiPhoneCallEvent;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.RoomSubModuleCallbacks;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.SubmoduleGroup;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeD;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.zego.ZegoKeeper;

import de.greenrobot.event.EventBus;

public abstract class FmBaseActivity extends CyvoZoBaseActivity implements FmRoomHost {

    private RoomDataCleaner roomDataHolder = new RoomDataCleaner();
    /**
     * initSubModuleManager runs during this class's field initialisation, before any subclass
     * field initialisers or constructor body, so an override must not depend on subclass fields.
     */
    private final SubmoduleGroup subModuleManager = initSubModuleManager();

    /**
     * Looks up a registered submodule by its class key.
     */
    protected <T extends RoomSubModuleCallbacks> T subModule(Class<? extends T> key) {
        return subModuleManager.findSubmodule(key);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        subModuleManager.onNewIntent(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The global room is entered before the submodules' onCreate runs.
        RoomManager.enterGlobalRoom();

        subModuleManager.onCreate(savedInstanceState);
        EventBus.getDefault().post(new ReservedTypeD());
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//只有竖屏
        //保持屏幕常亮
        this.keepScreenOn();
        registerEvents();

        // Room data is reset at the end of creation, after the submodules and listeners are set
        // up.
        roomDataHolder.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        subModuleManager.onResume();
        // Gifts are accepted only while the screen is resumed; onPause turns this off again.
        PublicMessageManager.getInstance().canReceiveGift = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        subModuleManager.onPause();
        PublicMessageManager.getInstance().canReceiveGift = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RoomManager.leaveGlobalRoom();
        subModuleManager.onDestroy();
        unregisterEvents();
        // The same clearing also runs from finish.
        clearRoomMangerData();
        ZegoKeeper.releaseZegoSDK();
        VideoManager.stopSDKLog();
    }

    protected abstract SubmoduleGroup initSubModuleManager();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        subModuleManager.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void finish() {
        super.finish();
        RoomManager.ins().leaveFmRoom();
        clearRoomMangerData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Submodules see every touch before normal dispatch, but their result is ignored, so they
        // cannot consume the event.
        subModuleManager.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void clearRoomMangerData() {
        roomDataHolder.clearRunDataOnce();
    }

    /**
     * 事件注册
     */
    private void registerEvents() {
        EventBus.getDefault().register(this);
        // The listener is registered under message id 3050 and removed under the same id in
        // unregisterEvents.
        MessageDispatcher.getInstance().register(3050, eventListener);
    }

    private void unregisterEvents() {
        EventBus.getDefault().unregister(this);
        MessageDispatcher.getInstance().unregister(3050, eventListener);
    }


    /**
     * 消息事件监听，收到后停止播放
     */
    private final MessageListener eventListener = (what, arg1, arg2, payload) -> onSdkCallback(what, arg1, arg2, payload);

    /**
     * All arguments are ignored, so any message delivered under 3050 stops playback.
     */
    private void onSdkCallback(int what, int arg1, int arg2, Object payload) {
        stopPlay();
    }

    public abstract void stopPlay();

    public abstract void startPlay();

    /**
     * 来电时停止播放，通话结束后恢复播放
     */
    public void onEventMainThread(BusiPhoneCallEvent event) {
        // Type 1 stops playback and type 2 resumes it; any other type is ignored. isPhoning is
        // updated only while RoomManager reports being in a room, but playback is stopped or
        // started either way.
        if (event.type == 1) {
            if (RoomManager.ins().isInRoom) {
                RoomManager.ins().isPhoning = true;
            }
            stopPlay();
        } else if (event.type == 2) {
            if (RoomManager.ins().isInRoom) {
                RoomManager.ins().isPhoning = false;
            }
            startPlay();
        }

    }

}
