/*
 * Hosts an audio room screen. onCreate reads a LiveModel, a previous live id and a per-minute
 * diamond value from the intent extras, and finishes at once if the extras or the model are
 * missing. Otherwise it finds the container, publishes the source tag to RoomManager and commits
 * an EdenRoomFragment into the layout. The fragment runs the room, and the activity passes it back
 * presses, touch-down positions and the room exit, while routing permission results to camera or
 * mic-link handlers. onDestroy reports viewing time, releases the fragment and clears RoomManager
 * run data, and the EventBus registration spans onCreate to onDestroy.
 */
package com.quavatro.cyvozo.business.audio.eden.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.eden.room.base.EdenBaseActivity;
import com.quavatro.cyvozo.business.audio.link.presentation.userlink.AudioUserLinkPresenter;
import com.quavatro.cyvozo.business.fmroom.manager.FmHostState;
import com.quavatro.cyvozo.business.fmroom.event.FmChatCameraPermissionEvent;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.ui.activity.RoomPlayerController;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.SubmoduleGroup;
import com.quavatro.cyvozo.business.room.ui.event.CodeEvent;
import com.quavatro.cyvozo.business.room.ui.event.IndexEvent;
import com.quavatro.cyvozo.business.room.ui.RoomFragmentFactory;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.channelconfig.api.ChannelConfig;
import com.quavatro.cyvozo.business.room.userinfo.dialog.IntHolder;
import com.quavatro.cyvozo.inkecommand.api.CommandAnnotation;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.log.ActivityTimer;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.meelivevideo.VideoPlayer;
import com.quavatro.meelivevideo.zego.ZegoKeeper;
import com.wellara.core.framework.ServiceLocator;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @Description 直播间入口
 */
@StatusBarStyle
@CommandAnnotation
public class EdenRoomActivity extends EdenBaseActivity implements PermissionHelper.PermissionCallbacks, RoomPlayerController {
    /**
     * Key used both to read the LiveModel from the intent extras and to write it into saved state;
     * if it is absent from the extras, onCreate finishes the activity.
     */
    public static final String LIVE_INFO = "live_info";
    public static final String KEY_BUNDLE_LAST_LIVE_ID = "KEY_BUNDLE_LAST_LIVE_ID";
    /**
     * Read with getInt, so an absent key yields 0, the same value the field starts with.
     */
    public static final String KEY_BUNDLE_DIAMOND_PER_MINUTE = "KEY_BUNDLE_DIAMOND_PER_MINUTE";

    /**
     * Static, so the value outlives one room: if a later room's LiveModel has both logFrom and
     * from empty, the previous room's tag is kept and copied to RoomManager again.
     */
    protected static String log_from = "";

    private FrameLayout fragmentContainer;

    /**
     * Stays null when the intent is null or carries no extras, which makes onCreate finish.
     */
    private Bundle extras;

    /**
     * Set in createRoomFragment and cleared by releaseRoom; every method that forwards to it
     * checks for null, since it is absent before creation and after release.
     */
    private EdenRoomFragment roomFragment;/* 直播间fragment */

    private LiveModel liveModel;

    /**
     * Wall-clock milliseconds taken in onCreate; reportRoomLeave turns the gap to the current time
     * into whole seconds.
     */
    private long startTime;

    private String lastLiveId;

    private int diamondPerMinute = 0;

    /**
     * The intent carries only a start_time extra; callers must also put LIVE_INFO, or onCreate
     * finishes right away.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, EdenRoomActivity.class)
                .putExtra("start_time", ActivityTimer.now());
    }

    @Override
    protected SubmoduleGroup initSubModuleManager() {
        // No submodules are registered, because the group is built from an empty list.
        return new SubmoduleGroup(new ArrayList<>());
    }

    /* 生命周期回调方法 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any early return, so the unregister in onDestroy always has a matching
        // registration.
        EventBus.getDefault().register(this);
        startTime = System.currentTimeMillis();

        setContentView(R.layout.activity_eden_room);
        RoomActivityHelper.init(this);
        /* 获取Bundle携带的参数 */
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
        }

        if (extras == null) {
            finish();
            return;
        }

        /* 获取直播信息 */
        liveModel = extras.getParcelable(LIVE_INFO);
        lastLiveId = extras.getString(KEY_BUNDLE_LAST_LIVE_ID);
        diamondPerMinute = extras.getInt(KEY_BUNDLE_DIAMOND_PER_MINUTE);
        IKLog.info("EdenRoomActivity", "onCreate currentLiveModel: " + liveModel);
        /* 如果LiveModel为空，退出 */
        if (liveModel == null) {
            finish();
            return;
        }
        // Must run before the next call, which commits the fragment into fragmentContainer and
        // reads that field's id.
        registerPhoneListeners();

        unregisterPhoneListeners();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * 查找fragment容器
     */
    private void registerPhoneListeners() {
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
    }

    /**
     * 配置测试环境与来源，并加载直播间fragment
     */
    private void unregisterPhoneListeners() {
        // When the saved channel environment value is 2, the Zego test environment is switched on
        // before the room fragment is created.
        int savedEnv = ServiceLocator.getInstance().getService(ChannelConfig.class).getSavedEnv();
        if (savedEnv == 2) {
            IKLog.verbose("EdenRoomActivity", "onCreate ZegoSaber setZegoTestEnv true");
            ZegoKeeper.setZegoTestEnv(true);
        }
        // logFrom wins over from; for example, logFrom "" and from "feed" gives "feed", and if
        // both are empty the static value is left unchanged.
        if (!TextUtils.isEmpty(liveModel.logFrom)) {
            log_from = liveModel.logFrom;
        } else if (!TextUtils.isEmpty(liveModel.from)) {
            log_from = liveModel.from;
        }

        RoomManager.ins().from = log_from;

        /* 初始化直播间fragment */
        createRoomFragment(liveModel);
        /* 添加直播间fragment */
        addRoomFragment();
    }

    /**
     * 初始化直播间fragment
     */
    private void createRoomFragment(LiveModel liveModel) {
        // The factory's result is cast, so it must return an EdenRoomFragment or the activity
        // fails here.
        roomFragment = (EdenRoomFragment) RoomFragmentFactory.createAudioRoomFragment(liveModel);
        // The model and room info are set before the fragment is added, so they are in place when
        // its lifecycle starts.
        roomFragment.setLiveModel(liveModel);
        roomFragment.setRoomInfo(lastLiveId, diamondPerMinute);
    }

    /**
     * 添加直播间fragment
     */
    private void addRoomFragment() {
        // commitNow runs the transaction synchronously, so the fragment is attached before
        // onCreate returns; the state-loss variant does not throw if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(fragmentContainer.getId(), roomFragment)
                .commitNowAllowingStateLoss();
    }

    /**
     * 释放直播间
     */
    private void releaseRoom() {
        // Makes repeated calls do nothing, and covers activities that finished in onCreate before
        // any fragment existed.
        if (roomFragment == null) {
            return;
        }
        // Gift reception is turned off before the fragment exits, and RoomManager run data is
        // cleared after it; the field is nulled last, so later touch and back events skip the
        // fragment.
        PublicMessageManager.getInstance().canReceiveGift = false;
        roomFragment.onRoomExit();
        stopPlay();//视频停止
        RoomManager.ins().clearRunData();
        roomFragment = null;

    }

    @Override
    public void stopPlay() {
    }

    @Override
    public void startPlay() {
    }

    /**
     * 权限回调
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant acts only when the granted list holds the full permission set and a fresh check
        // confirms all of it; a partial grant, such as one of two audio permissions, does nothing.
        switch (requestCode) {
            case 100:
                if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionManager.CAMERA_PERMISSIONS.length && PermissionHelper.hasPermissions(PermissionManager.CAMERA_PERMISSIONS)) {
                    //相机权限请求成功
                    EventBus.getDefault().post(new FmChatCameraPermissionEvent());
                }
                break;

            case 300:
                if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionManager.AUDIO_PERMISSIONS.length && PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
                    //确认连麦权限请求成功
                    AudioUserLinkPresenter.getInstance().flushPendingConfirm();
                }
                break;
            case 305:
                //主动连麦权限请求成功
                if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionManager.AUDIO_PERMISSIONS.length && PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
                    // The link request carries the text currently held by FmHostState.
                    AudioUserLinkPresenter.getInstance().sendLinkText(FmHostState.getInstance().getText());
                }
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        String rationale;
        // Codes 300 and 305 share one denial path. The settings dialog appears only when the
        // denied list is as long as the requested set, so a partial denial shows nothing.
        switch (requestCode) {
            case 100:
                /* 相机权限请求失败 */
                if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionManager.CAMERA_PERMISSIONS.length) {
                    rationale = PermissionManager.getPermissionMessage(this, PermissionManager.CAMERA_PERMISSIONS);
                    PermissionManager.showPermissionSettingDialog(
                            this, rationale, "取消", false);
                }
                break;
            case 300:
            case 305:
                //连麦权限请求失败
                if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionManager.AUDIO_PERMISSIONS.length) {
                    rationale = PermissionManager.getPermissionMessage(this, PermissionManager.AUDIO_PERMISSIONS);
                    PermissionManager.showPermissionSettingDialog(
                            this, rationale, "取消", false);
                }
                break;
        }
    }

    @Override
    public void setCanScroll(boolean canTran) {
    }

    @Override
    public void setScreenCleaStatus(boolean screenCleaStatus) {
    }

    /**
     * Always reports false.
     */
    public boolean getScreenCleaStatus() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw result to PermissionHelper with this activity as the callback, which leads
        // into onPermissionsGranted or onPermissionsDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written under the same key that onCreate uses for the intent extra.
        outState.putParcelable(LIVE_INFO, liveModel);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Re-applies the model and room info to an existing fragment before the framework restores
        // view state; any exception in this block is caught and printed rather than propagated.
        try {
            if (roomFragment != null) {
                roomFragment.setLiveModel(liveModel);
                roomFragment.setRoomInfo(lastLiveId, diamondPerMinute);
            }
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial down event is forwarded, in raw screen coordinates. The fragment's
        // return value is not used, and the event always continues to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (roomFragment != null) {
                roomFragment.isPointInCenterView(ev.getRawX(), ev.getRawY());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void onEventMainThread(IntHolder intEvent) {

    }

    public void onEventMainThread(CodeEvent codeEvent) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        /* 当前直播间是否已结束或不在此房间 */
        if (roomFragment != null && !roomFragment.isRoomClosed()) {
            startPlay();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after super.finish, which includes the early finishes in onCreate.
        RoomManager.ins().isInRoom = false;
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks on the inherited handler are removed first, so none run during
        // teardown.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // The leave report runs before releaseRoom, and EventBus unregistration comes last.
        reportRoomLeave();
        releaseRoom();
        EventBus.getDefault().unregister(this);
    }

    private void reportRoomLeave() {
        // No report is sent without a model or its creator. Example: a start at 1,000,000 ms and a
        // leave at 1,125,400 ms give 125,400 ms, which toSeconds truncates to 125.
        if (liveModel == null || liveModel.creator == null) return;
        long liveTime = 0;
        if (startTime > 0) liveTime = TimeUnit.MILLISECONDS.toSeconds(
                System.currentTimeMillis() - startTime);
        LiveTrackLogger.reportViewQuit(liveModel.id, liveModel.creator.id, liveTime,
                "", liveModel.token);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: the fragment handles it when present, and otherwise the
        // activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (roomFragment != null) {
                roomFragment.handleBackPressed();
                return true;
            } else finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public VideoPlayer getVideoPlayer() {
        // Returns null, so callers get no player from this activity.
        return null;
    }


    /**
     * 跳转文字聊天弹层
     */
    public void onEventMainThread(IndexEvent event) {
        // A null event or index 0 is ignored; any other index opens the private chat dialog for
        // that id with the fixed arguments below.
        if (event == null || event.index == 0) {
            return;
        }
        IKLog.info("ChatRoomDialogShowEvent" + event.index);
        DMGT.gotoRoomPrivateChatDialogById(this, event.index, 1, false, "", "mess", "live");
    }

    @Override
    public void handleTextureView() {

    }

    @Override
    public void stopVideoPlayer() {

    }

    @Override
    public void setPKBackground(int layoutResTop) {

    }

    @Override
    public void handleTextureVisible(int visible) {

    }
}
