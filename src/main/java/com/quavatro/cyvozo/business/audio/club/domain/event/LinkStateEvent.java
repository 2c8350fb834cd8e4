package com.quavatro.cyvozo.business.audio.club.domain.event;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * Posted when the user's link state in a club room changes; state is the new state.
 */
public class LinkStateEvent implements ProguardKeep {
    public int state;

    public LinkStateEvent(int state) {
        this.state = state;
    }
}
