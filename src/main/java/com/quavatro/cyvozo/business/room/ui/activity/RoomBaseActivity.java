/*
 * Base for room screens that locks the screen to portrait, keeps it on and drives screen recording
 * through a RecordController subclass whose callbacks lead back into the activity.
 * onRecordStartListener checks the projection manager and runtime permissions, then opens the
 * system capture prompt with request code 1987. onActivityResult turns an approved result into a
 * MediaProjection and starts recording. Stop and cancel tear recording down, and stop also opens
 * the share dialog. Permission results pass through PermissionHelper to onPermissionsGranted and
 * onPermissionsDenied. Subclasses supply the fragment, player, live model, room type and dialog.
 */
package com.quavatro.cyvozo.business.room.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidSettings;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.room.share.record.RecordController;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.ReservedTypeD;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public abstract class RoomBaseActivity extends CyvoZoBaseActivity
        implements PermissionHelper.PermissionCallbacks, RoomFragmentView.RecordListener {
    /**
     * The permission requests below pass the literal 100, which the switch statements match
     * against this constant.
     */
    public static final int PERM_REQUEST_CODE_LIVE_RECORD = 100; //录屏权限
    public static final int PERM_REQUEST_CODE_LINK_MIC = 200; //连麦权限
    /**
     * isLiveRoom treats only this value as a live room, so types 1 and 2 both take the non-live
     * path.
     */
    public static final int ROOM_TYPE = 0; //直播间
    public static final int CREATE_ROOM_TYPE = 1;//开播
    public static final int RECORD_ROOM_TYPE = 2; //录屏
    /**
     * Created in onCreate as a RecordCallback and null before then, which is why several methods
     * check it for null.
     */
    private RecordController recordController;
    /**
     * Created lazily, either when recording starts or at stop, then reused for later recordings;
     * at stop it receives blurCoverPath.
     */
    public RecordShareEntity recordShareEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().post(new ReservedTypeD());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        keepScreenOn();
        // The RecordCallback subclass routes the controller's start and stop events back to this
        // activity's hooks and fragment.
        this.recordController = new RecordCallback();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.recordController.initProjectionManager(this);
        }
        // Runs last, after the controller is set up.
        this.initWindowEnterAnim();
    }

    public abstract void initWindowEnterAnim();

    @Override
    protected void onPause() {
        super.onPause();
        // Returns null unless a subclass overrides it, and then pause does nothing here.
        RoomFragmentView roomFragmentView = getRoomBaseFragment();
        if (roomFragmentView != null) {
            boolean isPlaying = roomFragmentView.isPlaying();
            if (isPlaying) {
                roomFragmentView.onPauseLive();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Any exception from the default back handling is printed and swallowed, so the activity
        // stays open.
        try {
            super.onBackPressed();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onRecordStartListener() {
        // Does nothing below API 21 or while recordController is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && this.recordController != null) {
            if (this.recordController.getProjectionManager() == null) {
                ToastUtils.show(AppContext.getString(R.string.can_not_record));
                return;
            }
            // On API 23+ with permissions missing, this only requests them with code 100. Once
            // every permission is held, onPermissionsGranted calls this method again. If the
            // denied list comes back empty, nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionManager.hasRecordPermissions()) {
                final String[] perms = PermissionManager.getDeniedPermissions(this, PermissionManager.RECORD_PERMISSIONS);
                if (perms != null && perms.length > 0) {
                    PermissionHelper
                            .requestPermissions(this, AppContext.getString(R.string.record_live_permission),
                                    100, perms);
                }
            } else {
                // The flag is set before the prompt opens. The answer arrives in onActivityResult
                // under request code 1987.
                this.recordController.setRecording(true);
                try {
                    this.startActivityForResult(this.recordController.getProjectionManager().createScreenCaptureIntent(), 1987);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(AppContext.getString(R.string.can_not_record));
                }
                if (this.recordController.getProjectionManager() == null) {
                    this.recordController.setRecording(false);
                    this.onRecordPermissionDenied();
                }
            }
        }
    }

    @Override
    public void onRecordCancelListener() {
        // Both stop and cancel return early when the device does not support screen recording.
        if (!AndroidSettings.SUPPORTS_SCREEN_RECORD) {
            return;
        }
        // The stopRecord hook runs before the controller is cleared and stops the screen capture
        // with the current player.
        this.stopRecord();
        if (this.recordController != null) {
            this.recordController.setRecording(false);
            this.recordController.stopScreenLive(this.getVideoPlayer(), this.isLiveRoom());
        }
    }

    @Override
    public void onRecordStopListener() {
        if (!AndroidSettings.SUPPORTS_SCREEN_RECORD) {
            return;
        }
        this.stopRecord();
        if (this.recordController != null) {
            this.recordController.setRecording(false);
            this.recordController.stopScreenLive(this.getVideoPlayer(), this.isLiveRoom());

            // A missing live model or a fast repeat click both end in the failure toast instead of
            // the share dialog.
            if (this.getCurrentLiveModel() != null && !ClickUtils.isFastClick(this)) {
                if (!this.isLiveRoom()) {
                    this.recordController.setCoverPath("");
                }
                String bc = this.recordController.getCoverPath();
                // The creator's portrait replaces a null path or a non-empty path whose file is
                // missing. The empty path set above for non-live rooms passes neither test, so it
                // stays empty.
                if ((bc == null || (!TextUtils.isEmpty(bc) && !new File(bc).exists())) && getCurrentLiveModel() != null && getCurrentLiveModel().creator != null) {
                    bc = getCurrentLiveModel().creator.portrait;
                }
                if (recordShareEntity == null) {
                    recordShareEntity = new RecordShareEntity();
                }
                recordShareEntity.blurCoverPath = bc;

                // The video path goes into the dialog's input parameter and the audio path into
                // filePath.
                gotoRoomRecordShareDialog(this, this.getCurrentLiveModel(), this.recordController.getVideoPath(), this.recordController.getAudioPath(), recordShareEntity);
            } else {
                ToastUtils.show(AppContext.getApplication().getString(R.string.record_failed_str));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only capture results from the screen-record prompt are handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && requestCode == 1987) {
            if (resultCode == Activity.RESULT_OK) {
                // Permissions are checked again here. If any are missing, the flag is cleared and
                // a code-100 request is made, and a full grant restarts the flow at the prompt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionManager.hasRecordPermissions()) {
                    final String[] perms = PermissionManager.getDeniedPermissions(this, PermissionManager.RECORD_PERMISSIONS);
                    if (perms != null && perms.length > 0) {
                        this.recordController.setRecording(false);
                        PermissionHelper
                                .requestPermissions(this, AppContext.getString(R.string.record_live_permission),
                                        100, perms);
                    }
                } else if (this.recordController.getProjectionManager() == null) {
                    this.recordController.setRecording(false);
                    this.onRecordPermissionDenied();
                } else {
                    if (this.recordController != null) {
                        // A null projection from the system counts as a denial.
                        this.recordController.setProjection(this.recordController.getProjectionManager().getMediaProjection(resultCode, data));
                        if (this.recordController.getProjection() == null) {
                            this.onRecordPermissionDenied();
                            return;
                        }

                        // Without a fragment, the projection is stored but recording never starts.
                        if (this.getRoomBaseFragment() != null) {
                            this.recordController.setupScreenLive(this.recordController.getProjection());
                            this.recordController.setRecording(true);
                            if (recordShareEntity == null) {
                                recordShareEntity = new RecordShareEntity();
                            }
                            this.recordController.startRecording(this.getVideoPlayer(), this.isLiveRoom(), recordShareEntity);
                        }
                    }
                }
            } else {
                this.onRecordPermissionDenied();
            }
        }
    }

    /**
     * Shared failure path: a toast, the recording flag cleared, and the fragment's record UI
     * reset.
     */
    private void onRecordPermissionDenied() {
        ToastUtils.show(this.getString(R.string.sorry_no_record_permision));
        this.recordController.setRecording(false);
        RoomFragmentView fragmentView = this.getRoomBaseFragment();
        if (fragmentView != null) {
            fragmentView.onRecordReset();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.recordController != null) {
            // Frees the controller's recording resources when the activity is destroyed.
            this.recordController.release();
        }
    }

    /**
     * Null in this class, which turns off pause handling, recording setup and the gift-wall pause
     * until a subclass overrides it.
     */
    protected RoomFragmentView getRoomBaseFragment() {
        return null;
    }

    protected VideoPlayer getVideoPlayer() {
        return null;
    }

    private boolean isLiveRoom() {
        // Example: getRoomType returning 2 gives false, so recording stops as a non-live room and
        // the cover path is cleared at stop.
        return this.getRoomType() == ROOM_TYPE;
    }

    public boolean isRecording() {
        // Returns false before onCreate has created the controller.
        return this.recordController != null && this.recordController.isRecording();
    }

    /**
     * Empty hook, called through RecordCallback.onRecordStart when the controller begins
     * recording.
     */
    protected void startRecord() {
    }

    /**
     * Empty hook, called first by both the stop and cancel listeners.
     */
    protected void stopRecord() {
    }

    public abstract void gotoRoomRecordShareDialog(final Activity activity, LiveModel currentLiveModel, String input, String filePath, RecordShareEntity recordShareEntity);

    public abstract LiveModel getCurrentLiveModel();

    public abstract int getRoomType();

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case PERM_REQUEST_CODE_LIVE_RECORD:
                // The granted list may be partial, so the start flow is retried only when every
                // record permission is held.
                if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
                    onRecordStartListener();
                }
                break;
            case PERM_REQUEST_CODE_LINK_MIC:
                //连麦权限
                if (!CollectionUtils.isEmpty(perms) && perms.size() == PermissionManager.RECORD_PERMISSIONS.length) {
                    if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
                        RoomFragmentView roomFragmentView = getRoomBaseFragment();
                        if (null != roomFragmentView && roomFragmentView instanceof RoomFragment2) {
                            ((RoomFragment2) roomFragmentView).pauseGiftWall();
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedPermission) {
        switch (requestCode) {
            case PERM_REQUEST_CODE_LIVE_RECORD:
                // For code 100, any denial opens the settings dialog. For code 200, it opens only
                // when the denied count equals the full record permission set.
                PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.RECORD_PERMISSIONS), "取消", false);
                break;
            case PERM_REQUEST_CODE_LINK_MIC:
                //连麦权限
                if (!CollectionUtils.isEmpty(deniedPermission) && deniedPermission.size() == PermissionManager.RECORD_PERMISSIONS.length) {
                    PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.RECORD_PERMISSIONS), "取消", false);
                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Passes this activity as the callbacks target, so results reach onPermissionsGranted and
        // onPermissionsDenied.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private class RecordCallback extends RecordController {

        @Override
        public void onRecordStart() {
            RoomBaseActivity.this.startRecord();
        }

        @Override
        public void onRecordStop() {
            // Stop events reach the fragment only if one exists.
            RoomFragmentView fragmentView = RoomBaseActivity.this.getRoomBaseFragment();
            if (fragmentView != null) {
                fragmentView.onRecordStop();
            }

        }
    }
}
