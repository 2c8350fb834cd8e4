/*
 * Routes a MediaPlayer's output to the loudspeaker or to the call channel by changing its stream
 * type and the global AudioManager mode.
 */
package com.quavatro.cyvozo.imchat.chatroom.keyboard.b;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioRouteHelper {
    public static void setSpeakerOn(boolean speakerOn, MediaPlayer player, Context context) {
        // With a null player or context, nothing is changed.
        if (player == null || context == null) {
            return;
        }
        // Speaker on uses the music stream in normal mode. Speaker off uses the voice-call stream
        // in communication mode.
        player.setAudioStreamType(speakerOn ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (speakerOn) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            // Flags of 0 set the call volume to its maximum without showing any volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        }
        audioManager.setSpeakerphoneOn(speakerOn);
    }
}
