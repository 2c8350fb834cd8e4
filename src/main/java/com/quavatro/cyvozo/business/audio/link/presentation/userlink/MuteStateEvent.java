package com.quavatro.cyvozo.business.audio.link.presentation.userlink;

/**
 * Posted (sticky) when the host mutes or unmutes the current user's mic: mute is 1 for muted.
 */
public class MuteStateEvent {
    public final int mute;

    public MuteStateEvent(int mute) {
        this.mute = mute;
    }
}
