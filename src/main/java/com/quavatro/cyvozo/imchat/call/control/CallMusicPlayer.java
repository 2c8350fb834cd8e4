package com.quavatro.cyvozo.imchat.call.control;

import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;

import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.File;

/**
 * The looping tone of a ringing call: the chosen tone of the side (incoming or outgoing) when its
 * file is stored, else the phone's ringtone. Tone 0 is the phone's ringtone.
 */
public class CallMusicPlayer {

    private MediaPlayer player;
    private int callInRes;
    private int callOutRes;

    public void playCallInMusic(int res) {
        if (res != 0) {
            callInRes = res;
        }
        play(callInRes);
    }

    public void playCallOutMusic(int res) {
        if (res != 0) {
            callOutRes = res;
        }
        play(callOutRes);
    }

    /** Keeps res as the tone of the side; play starts it at once. */
    public void downloadMusic(boolean callIn, boolean play, int res) {
        if (callIn) {
            callInRes = res;
        } else {
            callOutRes = res;
        }
        if (play) {
            play(res);
        }
    }

    public void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /** Where the tone res is stored. */
    static File toneFile(int res) {
        return new File(FileDirs.getV2ResourceDownDir(), "call_tone_" + res);
    }

    private void play(int res) {
        release();
        Uri uri = Settings.System.DEFAULT_RINGTONE_URI;
        if (res != 0 && toneFile(res).exists()) {
            uri = Uri.fromFile(toneFile(res));
        }
        player = MediaPlayer.create(SDKToolkit.getApplicationContext(), uri);
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
    }
}
