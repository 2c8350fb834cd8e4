/*
 * Ties room-wide global state to this activity's lifecycle and forwards lifecycle callbacks, new
 * intents, activity results and touch events to the submodule group that the subclass supplies.
 * onCreate enters the global room, creates the submodules, posts a ReservedTypeD event, locks
 * portrait, keeps the screen on, listens for dispatcher messages 3030 and 3031, and resets the
 * room cache. onDestroy undoes these: it leaves the global room, destroys the submodules,
 * unregisters the listeners, clears room data, releases the Zego SDK, stops the SDK log and posts
 * PreviewState. Subclasses implement stopPlay and startPlay, which the 3030 and 3031 messages
 * drive.
 */
package com.quavatro.cyvozo.business.audio.eden.room.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.fmroom.manager.RoomDataCleaner;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.RoomSubModuleCallbacks;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.SubmoduleGroup;
import com.quavatro.cyvozo.business.room.ui.livePreviewWindow.event.PreviewState;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeD;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.zego.ZegoKeeper;

import de.greenrobot.event.EventBus;

public abstract class EdenBaseActivity extends CyvoZoBaseActivity {

    /**
     * Reset in onCreate, and cleared through clearRoomMangerData from both finish and onDestroy.
     */
    private RoomDataCleaner fmRoomCache = new RoomDataCleaner();

    /**
     * 房间内子模块管理者
     */
    private final SubmoduleGroup subModuleManager = initSubModuleManager();

    //sdklog
    private boolean sdkLogStarted = false;

    /**
     * Called from this class's field initializer, so it runs before any subclass field initializer
     * or constructor body; implementations must not depend on subclass fields, and must return a
     * non-null group because every forwarded callback dereferences it.
     */
    protected abstract SubmoduleGroup initSubModuleManager();

    protected <T extends RoomSubModuleCallbacks> T subModule(Class<? extends T> clz) {
        return subModuleManager.findSubmodule(clz);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        subModuleManager.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The global room is entered before the submodules' onCreate runs; onDestroy leaves it
        // before destroying them.
        super.onCreate(savedInstanceState);

        //进入全局房间
        RoomManager.enterGlobalRoom();

        subModuleManager.onCreate(savedInstanceState);

        EventBus.getDefault().post(new ReservedTypeD());

        //竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //保持屏幕常亮
        keepScreenOn();

        registerPhoneListeners();

        fmRoomCache.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SDK log starts only on the first resume of this instance; the flag is never reset,
        // and onDestroy stops the log.
        if (!sdkLogStarted) {
            sdkLogStarted = true;
            VideoManager.startSDKLog();
        }
        subModuleManager.onResume();
        // Gift receiving on the shared PublicMessageManager is on only while this activity is
        // resumed; onPause turns it off.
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

        //离开全局房间
        RoomManager.leaveGlobalRoom();

        subModuleManager.onDestroy();
        unregisterPhoneListeners();
        clearRoomMangerData();
        ZegoKeeper.releaseZegoSDK();
        //stop sdklog
        VideoManager.stopSDKLog();
        EventBus.getDefault().post(new PreviewState());
        // super.onDestroy runs only after all room teardown above has finished.
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        subModuleManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        // finish also leaves the FM room and clears room data, and onDestroy later clears that
        // data again.
        RoomManager.ins().leaveFmRoom();
        // 清空RoomManager全局数据
        clearRoomMangerData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Submodules see every touch before normal dispatch, but their handling does not change
        // whether the event is consumed.
        subModuleManager.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void clearRoomMangerData() {
        fmRoomCache.clearRunDataOnce();
    }

    public abstract void stopPlay();

    public abstract void startPlay();

    ////////////////////////////////  private    ///////////////////////////////////////////////////////////////

    @SuppressWarnings("FieldCanBeLocal")
    private MessageListener phoneEventListener = (what, arg1, arg2, payload) -> {
        // Both message ids go to onPhoneStateEvent; the listener is kept in a field so that
        // unregister receives the same instance that register got.
        onPhoneStateEvent(what, arg1, arg2, payload);
    };

    private void registerPhoneListeners() {
        MessageDispatcher.getInstance().register(3030, phoneEventListener);
        MessageDispatcher.getInstance().register(3031, phoneEventListener);
    }

    private void unregisterPhoneListeners() {
        MessageDispatcher.getInstance().unregister(3030, phoneEventListener);
        MessageDispatcher.getInstance().unregister(3031, phoneEventListener);
    }


    /**
     * 3030 stops playback and 3031 starts it again, and any other id is ignored; isPhoning is
     * changed only when RoomManager reports being in a room, but playback is stopped or started in
     * every case.
     */
    private void onPhoneStateEvent(int what, int arg1, int arg2, Object payload) {
        switch (what) {
            case 3030:
                if (RoomManager.ins().isInRoom) {
                    RoomManager.ins().isPhoning = true;
                }
                stopPlay();

                break;
            case 3031:
                if (RoomManager.ins().isInRoom) {
                    RoomManager.ins().isPhoning = false;
                }
                startPlay();
                break;
            default:
                break;
        }
    }
}
