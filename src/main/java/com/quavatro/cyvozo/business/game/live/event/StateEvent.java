/*
 * Carries one boolean state, public and set by the only constructor.
 */
package com.quavatro.cyvozo.business.game.live.event;

public class StateEvent {
    public boolean state;

    public StateEvent(boolean state) {
        this.state = state;
    }
}
