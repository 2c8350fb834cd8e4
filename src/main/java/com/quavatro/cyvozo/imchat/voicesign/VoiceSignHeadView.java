/*
 * Header voice player with the same wave, icon and playing-flag switching as the feed card, but
 * using its own layout and drawables. Playback goes through VoiceSignManager, and every start,
 * stop or auto start sends one user-audio tracking event. Its startPlaying does not stop other
 * audio first, so a tap on a voice that is already playing keeps it playing and does not restart
 * it.
 */
package com.quavatro.cyvozo.imchat.voicesign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.track.TrackSender;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserAudioClick;

public class VoiceSignHeadView extends VoiceSignView {
    /**
     * 语音波形图
     */
    private ImageView waveImage;
    /**
     * 播放、停止按钮
     */
    private ImageView actionImage;
    /**
     * 时长
     */
    private TextView lengthText;

    private SimpleDraweeView waveAnim;

    public VoiceSignHeadView(Context context) {
        super(context);
    }

    public VoiceSignHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceSignHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(String url, String length, String uid) {
        super.setData(url, length, uid);
        lengthText.setText(length);
    }

    @Override
    public int getLayout() {
        return R.layout.voice_sign_head_layout;
    }

    @Override
    public void initViews() {
        waveImage = (ImageView) findViewById(R.id.voice_sign_head_wave);
        actionImage = (ImageView) findViewById(R.id.voice_sign_head_action);
        lengthText = (TextView) findViewById(R.id.voice_sign_head_length);
        waveAnim = (SimpleDraweeView) findViewById(R.id.voice_sign_head_wave_ani);
    }

    @Override
    public void showIdle() {
        actionImage.setImageResource(R.drawable.voice_sign_head_play_icon);
        waveImage.setVisibility(View.VISIBLE);
        waveAnim.setVisibility(View.GONE);

        playing = false;
    }

    @Override
    public void showPlaying() {
        playing = true;
        actionImage.setImageResource(R.drawable.voice_sign_head_stop_icon);
        waveImage.setVisibility(View.GONE);
        waveAnim.setVisibility(View.VISIBLE);
        loadAnimation(waveAnim, "res://com.quavatro.cyvozo/" + R.drawable.voice_sign_head_ani);
    }

    @Override
    public void startPlaying() {
        // Because stop3 is not called first, an already-audible URL makes play return true at once
        // without a restart.
        boolean bPlay = VoiceSignManager.getInstance().play(url);
        VoiceSignManager.getInstance().setMode(position);
        if (bPlay) {
            showPlaying();
        }
        // 跟踪
        trackUserClick(true, false);
    }

    @Override
    public void stopPlaying() {
        // Stopping resets every registered view, not just this one.
        VoiceSignManager.getInstance().stop3();
        showIdle();
        // 跟踪
        trackUserClick(false, false);
    }

    @Override
    public void autoPlay() {
        // The base autoPlay shows playing whether or not play succeeded; the event below is still
        // reported.
        super.autoPlay();
        trackUserClick(false, true);
    }

    private void trackUserClick(boolean play, boolean auto) {
        TrackUserAudioClick track = new TrackUserAudioClick();
        track.obj_uid = uid;
        // The auto flag wins: when it is true the action is "3" and the play argument is ignored.
        if (auto) {
            track.action = "3";
        } else {
            // "1" marks a manual start and "2" a manual stop.
            track.action = play ? "1" : "2";
        }
        TrackSender.send(track);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }
}
