/*
 * Runs screen recording of the live room. The recorder's recording flag is the shared state
 * between the steps. drainPending asks for missing record permissions or launches the system
 * screen-capture prompt with request code 1987, setting the flag beforehand. onActivityResult
 * turns a granted result into a MediaProjection and starts recording against the room's video
 * player. stopRecord and finishRecordAndShare stop recording, and the latter then opens the share
 * dialog. Abort paths clear the flag and reset the fragment's record UI.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidSettings;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.room.share.record.RecordController;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivityAccessor;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.sharecomponent.api.entity.RecordShareEntity;

import java.io.File;

/**
 * RoomActivity中视频录制相关的逻辑提取
 */

public class RoomRecordSubModule extends RoomActivityAccessor {
    /**
     * Created in onCreate; drainPending, stopRecord and finishRecordAndShare check it for null
     * before use.
     */
    private RecordController recorder;
    /**
     * Created lazily and reused across recordings. It is handed to startRecording and later
     * receives the blur cover path before the share dialog opens.
     */
    private RecordShareEntity shareEntity;

    public RoomRecordSubModule(RoomActivity roomActivity) {
        super(roomActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        recorder = new RoomRecordController();
        // MediaProjection needs API 21. Below that no projection manager is set up, and
        // drainPending and onActivityResult return at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recorder.initProjectionManager(roomActivity);
        }
    }

    @Override
    public void onStart() {
        RoomFragmentView roomFragment = roomActivity.getRoomBaseFragment();
        if (roomFragment != null) {
            // Clears record UI that still shows recording when the screen comes back, since
            // onPause released the recorder.
            if (roomFragment.isRecording()) {
                roomFragment.onRecordReset();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recorder != null) {
            // Releases the recorder each time the activity pauses, so a recording does not
            // continue past onPause.
            recorder.release();
        }
    }

    /**
     * 申请录屏; 缺少权限时先申请权限
     */
    public void drainPending() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (recorder != null) {
            // A null projection manager means the device cannot capture the screen, so only a
            // toast is shown.
            if (recorder.getProjectionManager() == null) {
                ToastUtils.show(AppContext.getString(R.string.can_not_record));
                return;
            }
            // 权限检查
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionManager.hasRecordPermissions()) {
                final String[] permissions = PermissionManager.getDeniedPermissions(roomActivity, PermissionManager.RECORD_PERMISSIONS);
                if (permissions != null && permissions.length > 0) {

                    com.quavatro.cyvozo.base.utils.permission.PermissionHelper
                            .requestPermissions(roomActivity, AppContext.getString(R.string.record_live_permission), 100, permissions);

                }
                return;
            }

            // 申请录屏, 结果在onActivityResult中处理
            recorder.setRecording(true);
            try {
                Intent intent = recorder.getProjectionManager().createScreenCaptureIntent();
                // 1987 is the request code that onActivityResult matches to receive the capture
                // grant.
                roomActivity.startActivityForResult(intent, 1987);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(AppContext.getString(R.string.can_not_record));
            }

            // If the projection manager is gone after the prompt launched, abortRecord clears the
            // flag and resets the fragment.
            if (recorder.getProjectionManager() == null) {
                recorder.setRecording(false);
                abortRecord();
                return;
            }
        }
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        // Acts only while the flag is set, so a second call after recording stopped does nothing.
        if (recorder != null && recorder.isRecording()) {
            roomActivity.stopRecord();
            if (recorder != null) {
                recorder.setRecording(false);
                // shouldSaveRecording always returns true, so the stopped recording is always
                // kept.
                recorder.stopScreenLive(roomActivity.getVideoPlayer(), shouldSaveRecording());

            }

        }
    }

    /**
     * Bridges controller callbacks to the room: start notifies the activity, and stop notifies the
     * room fragment if one exists.
     */
    private class RoomRecordController extends RecordController {
        @Override
        public void onRecordStart() {
            roomActivity.startRecord();
        }

        @Override
        public void onRecordStop() {
            RoomFragmentView fragment = getRoomFragment();
            if (fragment != null) {
                fragment.onRecordStop();
            }
        }
    }

    /**
     * 结束录制并进入分享
     */
    public void finishRecordAndShare() {

        // Stops an active recording and then opens the share dialog. Recording is stopped even
        // when the dialog is then skipped for a fast click or a null live model; that case shows
        // the failure toast.
        RoomActivity self = roomActivity;
        //录制结束
        if (recorder != null && recorder.isRecording()) {
            self.stopRecord();
            if (recorder != null) {
                recorder.setRecording(false);
                recorder.stopScreenLive(self.getVideoPlayer(), shouldSaveRecording());

                if (getLiveModel() != null && !ClickUtils.isFastClick(this)) {
                    //防止被快速点击，生成多个分享fragment
                    if (!shouldSaveRecording()) {
                        recorder.setVideoPath("");
                    }

                    String blurUrl = recorder.getCoverPath();
                    // Falls back to the creator's portrait when the cover path is null or points
                    // to a file that does not exist. An empty path is kept as it is; for example,
                    // "" skips the fallback.
                    if (blurUrl == null || (!TextUtils.isEmpty(blurUrl) && !new File(blurUrl).exists())) {
                        //如果没有截取当前录屏预览图为模糊图,则使用主播的头像
                        if (getLiveModel() != null && getLiveModel().creator != null) {
                            blurUrl = getLiveModel().creator.portrait;
                        }
                    }
                    if (shareEntity == null) {
                        shareEntity = new RecordShareEntity();
                    }
                    shareEntity.blurCoverPath = blurUrl;
                    // The dialog gets the live model, the recorder's video and audio paths, and
                    // the share entity carrying the chosen cover.
                    self.gotoRoomRecordShareDialog(self,
                            getLiveModel(),
                            recorder.getVideoPath(),
                            recorder.getAudioPath(),
                            shareEntity);
                } else {
                    ToastUtils.show(AppContext.getApplication().getString(R.string.record_failed_str));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        RoomActivity roomActivity = this.roomActivity;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // Only the screen-capture request launched by drainPending is handled here; other request
        // codes are ignored.
        if (requestCode == 1987)

        {
            if (resultCode == Activity.RESULT_OK) {
                // Permissions are checked again after the user grants capture. If any are missing,
                // the grant is dropped, the flag is cleared and permissions are requested, so
                // recording must be started again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionManager.hasRecordPermissions()) {
                    final String[] permissions = PermissionManager.getDeniedPermissions(roomActivity, PermissionManager.RECORD_PERMISSIONS);
                    if (permissions != null && permissions.length > 0) {
                        recorder.setRecording(false);
                        com.quavatro.cyvozo.base.utils.permission.PermissionHelper
                                .requestPermissions(roomActivity, AppContext.getString(R.string.record_live_permission), 100, permissions);
                    }
                    return;
                }
                if (recorder.getProjectionManager() == null) {
                    recorder.setRecording(false);
                    abortRecord();
                    return;
                }
                if (recorder != null) {
                    // Builds the projection from the grant's result code and intent; a null
                    // projection aborts recording.
                    MediaProjection mp = recorder.getProjectionManager().getMediaProjection(resultCode, data);
                    recorder.setProjection(mp);
                    if (recorder.getProjection() == null) {
                        abortRecord();
                        return;
                    }
                    RoomFragmentView roomFragmentView = roomActivity.getRoomBaseFragment();

                    // Recording starts only when a room fragment exists; the projection is set up
                    // first, then the flag is set and the share entity is prepared.
                    if (roomFragmentView != null) {
                        recorder.setupScreenLive(recorder.getProjection());
                        //  房间视频录制
                        recorder.setRecording(true);

                        if (shareEntity == null) {
                            shareEntity = new RecordShareEntity();
                        }

                        recorder.startRecording(roomActivity.getVideoPlayer(), shouldSaveRecording(), shareEntity);
                    }
                }
            } else {// 拒绝授权
                // Any result other than RESULT_OK counts as a refused grant.
                abortRecord();
            }
        }
    }

    /**
     * The shared abort path for a refused grant, a missing projection manager and a null
     * projection: it shows the no-permission toast, clears the flag and resets the fragment's
     * record UI.
     */
    private void abortRecord() {
        ToastUtils.show(AppContext.getString(R.string.sorry_no_record_permision));
        recorder.setRecording(false);
        RoomFragmentView roomFragment = getRoomFragment();
        if (roomFragment != null) {
            roomFragment.onRecordReset();
        }
    }

    private boolean shouldSaveRecording() {
        return true;
    }
}
