/*
 * Feed-card voice player that swaps a play/stop icon and a static or animated wave, and leaves the
 * actual playback to the shared VoiceSignManager. A tap reaches the base class onClick, which
 * picks startPlaying or stopPlaying from the playing flag that showPlaying and showIdle keep in
 * step with the screen. Each start or stop sends one tracking event, and fromSameCity chooses
 * which event type is sent.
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
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessAudioClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackNearAudioClick;

/**
 * 音签播放控件（语音瀑布流
 */
public class VoiceSignFeedView extends VoiceSignView {
    private ImageView waveImage;
    private ImageView actionImage;
    private TextView lengthText;
    private SimpleDraweeView waveAnim;


    /**
     * True by default, so the near event is sent unless setFromSameCity(false) is called; false
     * sends the mess event instead.
     */
    private boolean fromSameCity = true;


    public VoiceSignFeedView(Context context) {
        super(context);
    }

    public VoiceSignFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceSignFeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.voice_sign_feed_layout;
    }

    @Override
    public void initViews() {
        waveImage = (ImageView) findViewById(R.id.voice_sign_feed_wave);
        actionImage = (ImageView) findViewById(R.id.voice_sign_feed_action);
        lengthText = (TextView) findViewById(R.id.voice_sign_feed_length);
        waveAnim = (SimpleDraweeView) findViewById(R.id.voice_sign_feed_wave_ani);

        // Without this the base onClick toggle would never run for this card.
        setOnClickListener(this);
    }

    @Override
    public void setData(String url, String length, String uid) {
        super.setData(url, length, uid);
        // The base call has already stored url, length and uid and refreshed the idle or playing
        // look; only the length label is added here.
        lengthText.setText(length);
    }

    public void setFromSameCity(boolean from) {
        fromSameCity = from;
    }

    @Override
    public void showIdle() {
        actionImage.setImageResource(R.drawable.voice_sign_feed_play_icon);
        waveImage.setVisibility(View.VISIBLE);
        waveAnim.setVisibility(View.GONE);

        // onClick reads this flag to choose the next action, so it must match what is shown.
        playing = false;
    }

    @Override
    public void showPlaying() {
        playing = true;
        actionImage.setImageResource(R.drawable.voice_sign_feed_stop_icon);
        waveImage.setVisibility(View.GONE);
        waveAnim.setVisibility(View.VISIBLE);
        loadAnimation(waveAnim, "res://com.quavatro.cyvozo/" + R.drawable.voice_sing_feed_ani);
    }

    @Override
    public void startPlaying() {
        // This resets every registered view to idle and clears playingUrl, so the play call below
        // never takes its already-playing shortcut and a tap always restarts this voice.
        VoiceSignManager.getInstance().stop3();
        boolean bPlay = VoiceSignManager.getInstance().play(url);
        // The list position is stored even when play returns false.
        VoiceSignManager.getInstance().setMode(position);
        // play also returns true when it has only started a download, so the card can show playing
        // before any sound is heard.
        if (bPlay) {
            showPlaying();
        }
        // 跟踪
        if (fromSameCity)
            trackNearClick(true);
        else {
            trackMessClick(true);
        }
    }

    @Override
    public void stopPlaying() {
        // stop3 already calls showIdle on every registered view; the explicit call also covers
        // this view when it is not registered.
        VoiceSignManager.getInstance().stop3();
        showIdle();
        // 跟踪
        if (fromSameCity)
            trackNearClick(false);
        else {
            trackMessClick(false);
        }
    }

    private void trackNearClick(boolean play) {
        TrackNearAudioClick track = new TrackNearAudioClick();
        track.card_uid = uid;
        // Action "1" marks a start and "2" marks a stop; the mess event uses the same codes.
        track.action = play ? "1" : "2";
        TrackSender.send(track);
    }

    private void trackMessClick(boolean play) {
        TrackMessAudioClick track = new TrackMessAudioClick();
        track.obj_uid = uid;
        track.action = play ? "1" : "2";
        TrackSender.send(track);
    }
}
