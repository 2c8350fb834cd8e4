package com.quavatro.cyvozo.increase.config;

import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;

/**
 * Switches of the growth features kept on the device: whether the room chat shows its "follow the
 * host" hints (on unless turned off).
 */
public final class IncreaseSwitch {

    private static final PreferenceStore.BooleanPreference FOLLOW_HINT =
            PreferenceStore.of("inke.increase.follow_hint.enabled", true);

    private IncreaseSwitch() {
    }

    public static boolean isFollowHintEnabled() {
        return FOLLOW_HINT.get();
    }

    public static void setFollowHintEnabled(boolean enabled) {
        FOLLOW_HINT.set(enabled);
    }
}
