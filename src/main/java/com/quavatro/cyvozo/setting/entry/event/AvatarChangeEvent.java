package com.quavatro.cyvozo.setting.entry.event;

/**
 * Posted on EventBus when the user's portrait changed; the settings page shows the new one.
 */
public class AvatarChangeEvent {
    private final String portrait;

    public AvatarChangeEvent(String portrait) {
        this.portrait = portrait;
    }

    public String getPortrait() {
        return portrait;
    }
}
