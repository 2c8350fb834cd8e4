package com.quavatro.cyvozo.business.user.sound.view;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.business.user.sound.manager.VoiceCardPlayManager;
import com.quavatro.cyvozo.business.user.sound.manager.VoiceCardRecordManager;
import com.quavatro.cyvozo.business.user.sound.manager.VoiceUploadManager;
import com.quavatro.cyvozo.business.user.sound.view.button.VoiceOperMainButton;
import com.quavatro.cyvozo.business.user.sound.view.button.VoiceOperResetButton;
import com.quavatro.cyvozo.business.user.sound.view.button.VoiceOperSubmitButton;
import com.quavatro.cyvozo.business.user.sound.view.button.VoiceRecordCircleView;

/**
 * The voice card's operation panel. The main button records (the circle counts up to the longest
 * clip), a second tap ends the clip, and then it plays the clip back; reset drops the clip and
 * submit uploads it. The upload manager's last state tells the screen what is going on:
 * 0 nothing, 1 recording, 2 a clip is recorded.
 */
public class VoiceEditOperView extends LinearLayout implements VoiceRecordCircleView.TimerCallback {

    private static final int MAX_SECONDS = 60;
    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_RECORDED = 2;

    private final VoiceCardRecordManager recordControl = new VoiceCardRecordManager();
    private final VoiceCardPlayManager player;
    private final VoiceOperMainButton mainButton;
    private final VoiceOperResetButton resetButton;
    private final VoiceOperSubmitButton submitButton;
    private final VoiceRecordCircleView circleView;
    private String recordPath;
    private boolean listening;

    public VoiceEditOperView(Context context) {
        this(context, null);
    }

    public VoiceEditOperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        player = new VoiceCardPlayManager(context);
        resetButton = new VoiceOperResetButton(context);
        submitButton = new VoiceOperSubmitButton(context);
        mainButton = new VoiceOperMainButton(context);
        circleView = new VoiceRecordCircleView(context);
        circleView.setMax(MAX_SECONDS);
        FrameLayout mainHolder = new FrameLayout(context);
        mainHolder.addView(circleView);
        mainHolder.addView(mainButton);
        addView(resetButton);
        addView(mainHolder);
        addView(submitButton);
        mainButton.setMicIcon();
        mainButton.setOnClickListener(v -> onMainClick());
        resetButton.setOnClickListener(v -> onResetClick());
        submitButton.setOnClickListener(v -> onSubmitClick());
        if (context.getApplicationContext() instanceof Application) {
            VoiceUploadManager.getInstance().setApplication((Application) context.getApplicationContext());
        }
        showClipButtons(false);
    }

    private int state() {
        return VoiceUploadManager.getInstance().getLastState();
    }

    private void onMainClick() {
        int state = state();
        if (state == STATE_IDLE) {
            recordControl.startRecord();
            circleView.startTimer(this);
            VoiceUploadManager.getInstance().setLastState(STATE_RECORDING);
            mainButton.setInRecord();
        } else if (state == STATE_RECORDING) {
            endRecord();
        } else if (listening) {
            pausePlay();
        } else if (recordPath != null) {
            player.play(recordPath, false, true);
            listening = true;
            mainButton.setInListen();
        }
    }

    private void endRecord() {
        circleView.stopTimer();
        recordPath = recordControl.endRecord();
        VoiceUploadManager.getInstance().setLastState(STATE_RECORDED);
        mainButton.setNotInListen();
        showClipButtons(true);
    }

    private void onResetClick() {
        pausePlay();
        recordPath = null;
        circleView.cancelTimer();
        VoiceUploadManager.getInstance().reset();
        mainButton.setMicIcon();
        showClipButtons(false);
    }

    private void onSubmitClick() {
        if (recordPath == null) {
            return;
        }
        pausePlay();
        VoiceUploadManager manager = VoiceUploadManager.getInstance();
        manager.setUploadUrl(recordPath);
        manager.setUploadDuration(Math.max(1, (int) Math.round(circleView.getProgress())));
        manager.startUpload();
    }

    private void showClipButtons(boolean show) {
        resetButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        submitButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void pauseRecord() {
        if (state() == STATE_RECORDING) {
            recordControl.pauseRecord();
            circleView.stopTimer();
        }
    }

    public void resumeRecord() {
        if (state() == STATE_RECORDING) {
            recordControl.continueRecord();
            circleView.resumeTimer();
        }
    }

    public void pausePlay() {
        if (listening) {
            player.stop();
            listening = false;
            mainButton.setNotInListen();
        }
    }

    public void release() {
        circleView.cancelTimer();
        if (state() == STATE_RECORDING) {
            recordControl.cancelRecord();
            VoiceUploadManager.getInstance().setLastState(STATE_IDLE);
        }
        player.stop();
        listening = false;
    }

    @Override
    public void onTick() {
    }

    @Override
    public void onFinish() {
        if (state() == STATE_RECORDING) {
            endRecord();
        }
    }
}
