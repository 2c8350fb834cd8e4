package com.quavatro.cyvozo.imchat.call.control;

import android.content.Context;
import android.media.AudioManager;

import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

/**
 * Sends this side's voice of a call (audio only) and holds its mute and speaker choices.
 */
public class CallPushPlayer {

    private VideoManager sender;
    private boolean muted;

    /** Starts sending to url; a stream already sent is stopped first. */
    public void startPush(String linkId, String url, boolean enableCBR) {
        stopPush();
        sender = new VideoManager(SDKToolkit.getApplicationContext());
        sender.enableLinkMode(true, true);
        sender.setAudioMute(muted);
        sender.startSend(url, enableCBR);
    }

    public void stopPush() {
        if (sender != null) {
            sender.stopSend();
            sender = null;
        }
    }

    public void muteAudio(boolean mute) {
        this.muted = mute;
        if (sender != null) {
            sender.setAudioMute(mute);
        }
    }

    public void setSpeakerEnabled(boolean enabled) {
        AudioManager audioManager = (AudioManager) SDKToolkit.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(enabled);
        }
    }
}
