package com.quavatro.cyvozo.business.audio.link.domain.stream.headset;

/**
 * Hears a wired headset being plugged in (state 1) or pulled out (state 0).
 */
public interface HeadsetListener {
    void onHeadsetChanged(int state);
}
