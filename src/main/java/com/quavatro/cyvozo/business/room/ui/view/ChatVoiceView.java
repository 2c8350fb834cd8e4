/*
 * Press-to-talk voice message button for a room chat. Pressing the record view opens a recorder
 * and writes an M4A file, while a linear 6-second progress animation counts time and ends the
 * recording itself when it finishes; dragging up past cancelDistance marks the recording for
 * discard. A kept recording of at least one second is uploaded to the CDN, its URL is sent for
 * speech recognition, and the returned res_id is stored. A later PubRecordWelcomeData event whose
 * subtitle matches that id carries the recognized text, which is handed with the voice content to
 * the RecordListener. The sending flag blocks new recordings from a successful stop until that
 * match, a failure, or a 10-second timeout.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import bolts.Task;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.device.VibrateUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.room.entity.PubMsgContent;
import com.quavatro.cyvozo.business.room.manager.CdnUploadManager;
import com.quavatro.cyvozo.business.room.manager.RoomPubNetManager;
import com.quavatro.cyvozo.business.room.manager.VoicePlayerManager;
import com.quavatro.cyvozo.business.room.model.DiscernVoiceModel;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.bean.PubRecordWelcomeData;
import com.quavatro.cyvozo.business.room.ui.dialog.RoomChatVoiceAnimDialog;
import com.quavatro.cyvozo.business.room.ui.event.PubRecordWelMsgEvent;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.meelivevideo.AudioRecorder;
import com.quavatro.cyvozo.imchat.utils.NullUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.meelivevideo.RecordAudioManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class ChatVoiceView extends CustomBaseViewFrameLayout {
    /**
     * Single shared file: each recording deletes and rewrites it, and cancelling or detaching
     * deletes it.
     */
    private static final String voiceFilePath = StoragePaths.getRecordDir() + "room_pub_voice.m4a";
    //上滑超过该距离取消发送
    private static final int cancelDistance = DensityUtils.dpToPx(AppContext.getContext(), 50);
    /**
     * Static, so it is shared by all instances for the life of the process; once checkRecordSwitch
     * has run, later checks pass at once.
     */
    private static boolean audioPermissionChecked = false;
    private ProgressBar progressBar;
    private View recordView;

    private TextView timeText;
    private ValueAnimator progressAnimator;
    private PreferenceStore.BooleanPreference tipsShownFlag;
    public PubMsgContent msgContent;
    private RoomChatVoiceAnimDialog animDialog;
    public boolean isRecording;
    private RecordAudioManager audioManager;

    private Handler mainHandler;
    /**
     * progressStart is 50dp in pixels and serves as the animator's start value and the zero point
     * of the seconds calculation.
     */
    private int touchStartY, progressStart;
    private long recordStartTime;
    private boolean willCancel;
    /**
     * True from a kept recording's stop until recognition text arrives, a step fails, or
     * resetRunnable fires 10 seconds later.
     */
    private boolean sending = false;
    private RecordListener listener;
    private PubRecordWelMsgEvent atEvent;
    /**
     * res_id returned by recognition; only a PubRecordWelcomeData whose subtitle equals it is
     * delivered.
     */
    private String discernResId;

    /**
     * Only this constructor registers with EventBus here; the inflation constructor relies on
     * onAttachedToWindow, whose isRegistered check prevents a double registration.
     */
    public ChatVoiceView(Context context) {
        this(context, null);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_chat_voice;
    }

    @Override
    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        recordView = findViewById(R.id.view_record);
        timeText = (TextView) findViewById(R.id.tv_time);
        recordView.setOnTouchListener(new RecordTouchListener());
        mainHandler = new Handler(Looper.getMainLooper());
        progressStart = (int) AndroidUnit.DP.toPx(50);
    }

    public ChatVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view argument is only null-checked; the disallow request goes to this view's own parent,
     * so it keeps the gesture during a vertical drag.
     */
    private void requestParentNoIntercept(View view) {
        if (view == null) {
            return;
        }

        ViewParent vp = getParent();
        if (vp == null) {
            return;
        }
        vp.requestDisallowInterceptTouchEvent(true);
    }

    class RecordTouchListener implements View.OnTouchListener {

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(final View v, final MotionEvent event) {
            //避免父布局拦截触摸事件
            requestParentNoIntercept(recordView);
            // DOWN starts, MOVE updates the cancel state, UP ends, and CANCEL forces willCancel so
            // the interrupted recording is discarded; returning true keeps the rest of the gesture
            // coming here.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordView.setSelected(true);
                    onRecordStart(event);
                    break;
                case MotionEvent.ACTION_UP:
                    recordView.setSelected(false);
                    onRecordEnd();
                    break;
                case MotionEvent.ACTION_MOVE:
                    onRecordMove(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    recordView.setSelected(false);
                    willCancel = true;
                    onRecordEnd();
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    private void initProgressAnimator() {
        long duration = 6 * 1000;
        // Runs from progressStart to 1000 over 6 seconds, so the progress bar starts partly
        // filled.
        progressAnimator = ObjectAnimator.ofInt(progressStart, 1000);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(valueAnimator -> onProgressUpdate(valueAnimator));
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                timeText.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                recordView.setSelected(false);
                onRecordEnd();
            }
        });
    }

    private void onProgressUpdate(ValueAnimator animation) {
        int progress = (int) animation.getAnimatedValue();
        progressBar.setProgress(progress);
        // Maps the animated value back to whole seconds: progressStart gives 0, the midpoint
        // between it and 1000 gives 3, and 1000 gives 6.
        int s = (int) Math.floor((progress - progressStart) * 6.0 / (1000 - progressStart));
        timeText.setText(formatDuration(s));
    }

    //气泡提示
    public void showTips() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (tipsShownFlag == null) {
            tipsShownFlag = PreferenceStore.of("room_voice_tips", false);
        }
        if (tipsShownFlag.get()) {
            return;
        }
        final PopupTip popupTip = PopupTip.create((Activity) getContext(), 2000, R.layout.layout_room_voicebtn_tip, true, 0);
        mainHandler.postDelayed(() -> showTipPopup(popupTip), 500);
        tipsShownFlag.set(true);
    }

    private void showTipPopup(PopupTip popupTip) {
        showTipAt(popupTip);
    }

    private void showTipAt(final PopupTip popupTip) {
        if (popupTip == null) {
            return;
        }
        popupTip.setText("按住可以发语音");
        int[] location = new int[2];
        int hOffset = (int) AndroidUnit.DP.toPx(50);
        int wOffset = (int) AndroidUnit.DP.toPx(10);
        recordView.getLocationOnScreen(location);
        // Places the tip 10dp right of and 50dp above the record view's position on screen, then
        // dismisses it after 2 seconds.
        popupTip.showAtLocation(recordView, Gravity.NO_GRAVITY, location[0] + wOffset, location[1] - hOffset);
        mainHandler.postDelayed(() -> dismissTip(popupTip), 2000);
    }

    private static void dismissTip(PopupTip popupTip) {
        try {
            popupTip.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAtData(final PubRecordWelMsgEvent atData) {
        this.atEvent = atData;
    }

    private void onRecordStart(MotionEvent ev) {
        if (!checkRecordPermission()) {
            return;
        }
        if (sending) {
            ToastUtils.show("发送太频繁，请稍后重试");
            return;
        }
        // This local shadows the sending field and checks only the listener's link state.
        boolean sending = listener != null && listener.checkIsnowLinkSending();
        if (sending) {
            ToastUtils.show("正在连麦，不可发语音");
            return;
        }
        // Order matters: the recorder is opened and writing begins before isRecording is set, and
        // the dialog is posted 200ms later so a very short tap ends before it appears.
        startRecording();
        beginRecord();
        isRecording = true;
        VibrateUtils.vibrate(AppContext.getContext(), 200);
        touchStartY = (int) ev.getY();
        if (listener != null) {
            listener.onStart();
        }
        if (progressAnimator == null) {
            initProgressAnimator();
        }
        progressAnimator.start();
        mainHandler.postDelayed(() -> showRecordDialog(), 200);
    }

    private void showRecordDialog() {
        if (!isRecording) {
            return;
        }
        if (animDialog == null) {
            animDialog = new RoomChatVoiceAnimDialog(getContext());
        }
        animDialog.show();
        animDialog.updateCancelState(willCancel);
    }

    /**
     * Below Android M only the one-time switch check runs; on newer versions missing audio
     * permissions are requested, the record_audio preference is reset to false, and this press
     * does not record.
     */
    private boolean checkRecordPermission() {
        boolean deniedHasRecordAudio = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return checkRecordSwitch();
        }
        if (!PermissionHelper.hasPermissions(PermissionManager.AUDIO_PERMISSIONS)) {
            String[] deniedPermissions = PermissionManager.getDeniedPermissions(getContext(), PermissionManager.AUDIO_PERMISSIONS);
            if (!NullUtils.isEmptyArray(deniedPermissions)) {
                deniedHasRecordAudio = true;
                PermissionHelper.requestPermissions(getContext(), AppContext.getString(R.string.apply_for_permission), 101, deniedPermissions);
                PreferenceManager.getInstance().putBoolean("record_audio", false);
                PreferenceManager.getInstance().commit();
            }
        }
        if (deniedHasRecordAudio) {
            return false;
        }
        return checkRecordSwitch();
    }

    /**
     * First call in a process with record_audio unset or true starts an AudioRecorder, stores
     * false and returns false, so that press does not record; every later call returns true.
     */
    private boolean checkRecordSwitch() {
        if (audioPermissionChecked) {
            return true;
        }
        boolean record_audio = PreferenceManager.getInstance().getBoolean("record_audio", true);
        audioPermissionChecked = true;
        if (record_audio) {
            new AudioRecorder().start();
            PreferenceManager.getInstance().putBoolean("record_audio", false);
            PreferenceManager.getInstance().commit();
            return false;
        }
        return true;
    }

    private void onRecordMove(MotionEvent ev) {
        float currentY = ev.getY();
        // Recomputed on every move, so sliding back down clears it; e.g. at density 2
        // cancelDistance is 100px, so rising from y=300 to y=180 cancels.
        willCancel = (touchStartY - currentY) > cancelDistance;
        if (animDialog != null) {
            animDialog.updateCancelState(willCancel);
        }
    }

    /**
     * 停止录音
     */
    private void onRecordEnd() {
        // Guard makes ending idempotent for the UP, CANCEL and animation-end paths; willCancel is
        // read by stopRecording and only then cleared.
        if (!isRecording) {
            return;
        }
        isRecording = false;
        resetRecordUi();
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        stopRecording(willCancel);
        willCancel = false;
    }

    /**
     * Values outside 1 to 59 show 0:00; 7 gives 0:07 and 12 gives 0:12.
     */
    private String formatDuration(int sec) {
        if (sec <= 0 || sec >= 60) {
            return "0:00";
        }
        if (sec < 10) {
            return "0:0" + String.valueOf(sec);
        }
        return "0:" + String.valueOf(sec);
    }


    private void resetRecordUi() {
        timeText.setVisibility(View.GONE);
        progressBar.setProgress(0);
        if (animDialog != null && animDialog.isShowing()) {
            animDialog.dismiss();
        }
        // Called on every end, so a kept recording notifies onEnd(false) here and then onEnd(true)
        // from stopRecording.
        notifyRecordEnd(false);
    }


    private void notifyRecordEnd(boolean withResult) {
        if (listener == null) {
            return;
        }
        listener.onEnd(withResult);

    }

    public void setRecordListener(RecordListener recordListener) {
        this.listener = recordListener;
    }

    /**
     * 开始录音
     */
    public void startRecording() {
        // Reuses an open recorder; stopRecording nulls the field so the next press opens a fresh
        // one.
        if (audioManager != null) {
            return;
        }
        audioManager = new RecordAudioManager();
        audioManager.openAudioRecorder();
    }

    public void beginRecord() {
        // Playback volume is halved while recording and restored to 1 in stopRecording.
        VoicePlayerManager.getInstance().setVolume(0.5f);
        // A fresh content object per recording; its duration and URL are filled in by
        // stopRecording and requestDiscern.
        msgContent = new PubMsgContent();
        DirUtils.deleteRecursive(new File(voiceFilePath));
        recordStartTime = System.currentTimeMillis();
        audioManager.startM4aRecorder(voiceFilePath, 20);
    }

    /**
     * 结束录音
     */
    public void stopRecording(boolean cancel) {
        VoicePlayerManager.getInstance().setVolume(1f);
        if (audioManager != null) {
            audioManager.stopM4aRecorder();
            audioManager.closeAudioRecorder();
            audioManager = null;
        }

        if (cancel) {
            DirUtils.deleteRecursive(new File(voiceFilePath));
            return;
        }

        if (!new File(voiceFilePath).exists()) {
            IKLog.info("LivePresenter", "录音文件不存在");
        }
        // Integer seconds, truncated: 999ms gives 0 and counts as too short, 1999ms gives 1.
        msgContent.voice_duration = (int) ((System.currentTimeMillis() - recordStartTime)) / 1000;

        // Recordings under one second are neither uploaded nor flagged as sending.
        if (msgContent.voice_duration < 1) {
            IKLog.info("LivePresenter", R.string.chat_audio_record_short);
            listener.timeSoShort();
        } else {
            sending = true;
            // Removing before posting keeps a single pending timeout per send.
            mainHandler.removeCallbacks(resetRunnable);
            mainHandler.postDelayed(resetRunnable, 10000);
            // Uses the at-target set by setAtData at the moment of sending.
            uploadVoice(atEvent);
            notifyRecordEnd(true);
        }
    }

    private Runnable resetRunnable = () -> resetSendState();

    private void uploadVoice(PubRecordWelMsgEvent event) {
        IKLog.info("LivePresenter", "upload");
        CdnUploadManager.UploadFileParam param = new CdnUploadManager.UploadFileParam(voiceFilePath, "m4a");
        CdnUploadManager.getInstance().upload(Collections.singletonList(param), true)
                .continueWith(task -> onUploadResult(event, task));
    }

    /**
     * A faulted upload, an empty result list or a non-String first element all end in
     * onSendFailed.
     */
    private Void onUploadResult(PubRecordWelMsgEvent event, Task task) throws Exception {
        if (task.isFaulted()) {
            IKLog.verbose("ChatVoiceView", task.getError());
            IKLog.info("LivePresenter", "fail 1");
            onSendFailed();
        } else {
            try {
                requestDiscern(event, (String) ((List) task.getResult()).get(0));
            } catch (Exception e) {
                IKLog.verbose("ChatVoiceView", "upload-error");
                IKLog.info("LivePresenter", "fail 2");
                onSendFailed();
            }
        }
        return null;
    }

    private void requestDiscern(PubRecordWelMsgEvent event, String url) {
        IKLog.info("LivePresenter", "url = " + url);
        if (TextUtils.isEmpty(url)) {
            IKLog.info("LivePresenter", "fail 3");
            onSendFailed();
            return;
        }
        msgContent.voice_url = url;
        // Recognition is requested for the room's current live id; the outcome arrives in
        // onDiscernResult.
        RoomPubNetManager.discernVoice(event, url, RoomManager.ins().currentLive.id)
                .doOnNext(response -> onDiscernResult(response))
                .subscribe(new DefaultSubscriber("ChatVoiceView-->discernVoice"));
    }

    private void onDiscernResult(HttpResponse2 response) {
        // A null response or entity, a failed model, or a missing res_id all count as failure.
        if (response == null
                || response.getResultEntity() == null
                || !((DiscernVoiceModel) response.getResultEntity()).isSuccess()) {
            //失败处理
            IKLog.info("LivePresenter", "fail 4");
            onSendFailed();
            return;
        }
        DiscernVoiceModel.Data data = ((DiscernVoiceModel) response.getResultEntity()).data;
        IKLog.verbose("ChatVoiceView", "识别结果--唯一标识:%s", data == null ? "null" : data.res_id);
        if (data != null && !TextUtils.isEmpty(data.res_id)) {
            discernResId = data.res_id;
        } else {
            IKLog.info("LivePresenter", "fail 5");
            onSendFailed();
        }
    }

    private void resetSendState() {
        sending = false;
        discernResId = null;
    }

    /**
     * Only unlocks sending and logs; no message is shown to the user from here.
     */
    private void onSendFailed() {
        resetSendState();
        IKLog.info("LivePresenter", "showFail");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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
        releaseRecorder();
    }

    /**
     * EventBus delivers this on the main thread by its method name; events that do not match the
     * stored res_id or have an action type other than 0 are ignored.
     */
    public void onEventMainThread(final PubRecordWelcomeData event) {
        if (event == null) {
            return;
        }
        if (!TextUtils.equals(event.subtitle, discernResId)) {
            return;
        }
        if (event.action == null || event.action.type != 0) {
            return;
        }
        IKLog.verbose("ChatVoiceView", "识别文字--%s", event.action.text);
        PubRecordWelMsgEvent eventInfo = event.event;
        // Builds the message text: with user name abc and text hi it becomes " @abc hi"; without
        // an at-user it is " hi".
        String extra = " ";
        int atId = 0;
        if (eventInfo != null) {
            if (!TextUtils.isEmpty(eventInfo.userName)) {
                extra = " @" + eventInfo.userName + " ";
                atId = eventInfo.userId;
            }
        }
        if (listener != null) {
            if (!TextUtils.isEmpty(event.action.text)) {
                extra += event.action.text;
            }
            listener.sendVoiceMsg(extra, msgContent, atId);
        }
        // Sending is unlocked even when no listener is set.
        resetSendState();
    }

    private void releaseRecorder() {
        if (audioManager != null) {
            audioManager.closeAudioRecorder();
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(resetRunnable);
            // Clears every pending post, including the dialog and tip callbacks, before deleting
            // the voice file.
            mainHandler.removeCallbacksAndMessages(null);
        }
        DirUtils.deleteRecursive(new File(voiceFilePath));
    }

    /**
     * Callbacks for the host: onStart and onEnd bracket each recording, and sendVoiceMsg receives
     * the final text, voice content and at-user id (0 for none).
     */
    public interface RecordListener {
        void onStart();

        boolean checkIsnowLinkSending();

        void timeSoShort();

        void sendVoiceMsg(String content, PubMsgContent msgContent, int atId);

        void onEnd(boolean sended);
    }
}
