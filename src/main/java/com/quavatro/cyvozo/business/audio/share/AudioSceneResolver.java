package com.quavatro.cyvozo.business.audio.share;

import com.quavatro.cyvozo.sharecomponent.platform.PlatformNames;

/**
 * The scene a finished share announces to the room: the name of the platform shared to, or null
 * for a platform that has none (the room then hears nothing).
 */
public class AudioSceneResolver {
    private static final int FIRST_PLATFORM = 1;
    private static final int LAST_PLATFORM = 5;

    private AudioSceneResolver() {
    }

    public static String resolveScene(int platform) {
        if (platform < FIRST_PLATFORM || platform > LAST_PLATFORM) {
            return null;
        }
        return PlatformNames.getPlatformName(platform);
    }
}
