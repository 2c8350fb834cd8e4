package com.quavatro.cyvozo.business.audio.link.domain.stream.headset;

import android.content.Context;
import android.media.AudioManager;

/**
 * Whether the sound goes to a headset (wired or bluetooth) rather than the speaker.
 */
public class HeadsetUtils {

    private HeadsetUtils() {
    }

    public static boolean isHeadsetOn(Context context) {
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn());
    }
}
