/*
 * Status strip for uploading a voice signature, driven by upload events from the EventBus and by
 * the show methods. currentState records the mode: 0 while uploading, 1 when idle or under review,
 * 2 after a failure and 3 after success. onClick reads it, so a tap retries in state 2, opens the
 * voice editor in state 1 and does nothing otherwise. Retrying reads the pending file path and
 * duration from VoiceUploadManager and either offers to restart the upload or, if the file is
 * gone, resets the manager and posts VoiceSignRefreshEvent. Events are received only while the
 * view is attached to a window.
 */
package com.quavatro.cyvozo.business.user.account.view.head;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.user.account.event.VoiceSignRefreshEvent;
import com.quavatro.cyvozo.business.user.sound.event.UploadFailEvent;
import com.quavatro.cyvozo.business.user.sound.event.UploadStartEvent;
import com.quavatro.cyvozo.business.user.sound.event.UploadSuccessEvent;
import com.quavatro.cyvozo.business.user.sound.manager.VoiceUploadManager;
import com.quavatro.cyvozo.business.user.sound.view.VoiceEditActivity;
import com.quavatro.cyvozo.usercenter.R;

import de.greenrobot.event.EventBus;

import java.io.File;

public class UploadVoiceSignView extends CustomBaseViewLinear implements View.OnClickListener {
    private SimpleDraweeView loadingIcon;
    private View failedContainer;
    private View auditContainer;
    private View loadingContainer;
    /**
     * Starts at 0, so taps do nothing until an event or a show method sets another state.
     */
    private int currentState = 0;

    public UploadVoiceSignView(Context context) {
        super(context);
    }

    public UploadVoiceSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.upload_voice_sign_view;
    }

    @Override
    protected void initViews() {
        failedContainer = findViewById(R.id.failed_container);
        auditContainer = findViewById(R.id.audit_container);
        loadingContainer = findViewById(R.id.loading_container);
        loadingIcon = (SimpleDraweeView) findViewById(R.id.loading_icon);
        // The loading image is requested once here; the containers are shown and hidden around it
        // later.
        ImageLoader2.loadImage(loadingIcon, "http://img.cdn.example/MTU4MzM5MDM3MDUwNSMgIDgjd2VicA==.webp", ImageRequest.CacheChoice.DEFAULT);
    }

    @Override
    public void onClick(View v) {
        if (currentState == 2) {
            retryPublish();
        } else if (currentState == 1) { // 跳转编辑页面
            // The strip hides itself before opening the editor.
            setVisibility(GONE);
            VoiceEditActivity.enterSoftVoiceEditActivity(getContext());
        }
    }

    private void retryPublish() {
        String reordFile = VoiceUploadManager.getInstance().getUploadUrl();
        int seconds = VoiceUploadManager.getInstance().getUploadDuration();
        // With no recorded path or a zero duration there is nothing to resend, and the tap is
        // ignored without feedback.
        if (TextUtils.isEmpty(reordFile) || seconds == 0) {
            return;
        }
        File file = new File(reordFile);
        // The recording may have been deleted since the failure. In that case the view hides, the
        // user is told to record again, and the manager is reset so the stale path is not retried.
        if (!file.exists()) {
            setVisibility(GONE);
            ToastUtils.show("文件已被清理，请重新录制");
            VoiceUploadManager.getInstance().reset();
            EventBus.getDefault().post(new VoiceSignRefreshEvent());
        } else {
            showRetryDialog();
        }
    }

    private void showRetryDialog() {
        // The dialog has an empty title; its left button discards the recording and its right
        // button resends it.
        DialogHelper.showAlertWithColors(getContext(), "", "语音签名发布失败，是否重新发布？", true,
                "放弃该录音", "重新发布", Color.parseColor("#666666"), Color.parseColor("#04C7B7"),
                new InkeAlertDialog.AlertButtonListener() {
                    @Override
                    public void onLeftButtonClick(InkeAlertDialog d) {
                        setVisibility(GONE);
                        // Discarding resets the manager and posts a refresh event so other screens
                        // can redraw the voice signature.
                        VoiceUploadManager.getInstance().reset();
                        EventBus.getDefault().post(new VoiceSignRefreshEvent());
                        d.dismiss();
                    }

                    @Override
                    public void onRightButtonClick(InkeAlertDialog d) {
                        // The dialog closes at once; the new upload's progress reaches this view
                        // only through the upload events.
                        VoiceUploadManager.getInstance().startUpload();
                        d.dismiss();
                    }
                });
    }

    public void onEventMainThread(UploadStartEvent event) {
        this.currentState = 0;
        setVisibility(VISIBLE);
        showLoading();
    }

    public void onEventMainThread(UploadSuccessEvent event) {
        // Success hides the strip, and state 3 makes later taps do nothing.
        currentState = 3;
        setVisibility(GONE);
    }

    public void onEventMainThread(UploadFailEvent event) {
        this.currentState = 2;
        setVisibility(VISIBLE);
        showFailed();
    }

    private void showLoading() {
        setVisibility(VISIBLE);
        failedContainer.setVisibility(GONE);
        auditContainer.setVisibility(GONE);
        loadingContainer.setVisibility(VISIBLE);
    }

    public void showFailed() {
        // Callable directly as well as through UploadFailEvent, so callers can restore the failed
        // look themselves.
        this.currentState = 2;
        setVisibility(VISIBLE);
        failedContainer.setVisibility(VISIBLE);
        auditContainer.setVisibility(GONE);
        loadingContainer.setVisibility(GONE);
    }

    public void showAudit() {
        setVisibility(VISIBLE);
        this.currentState = 1;
        failedContainer.setVisibility(GONE);
        auditContainer.setVisibility(VISIBLE);
        loadingContainer.setVisibility(GONE);
    }

    /**
     * Sets the same state as showAudit but hides all three containers; a tap still opens the
     * editor.
     */
    public void showIdle() {
        setVisibility(VISIBLE);
        this.currentState = 1;
        failedContainer.setVisibility(GONE);
        auditContainer.setVisibility(GONE);
        loadingContainer.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard prevents a second registration when the view is attached again, which EventBus
        // would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
