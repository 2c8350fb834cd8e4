/*
 * Carries one boolean flag, public and set by the only constructor.
 */
package com.quavatro.cyvozo.business.game.live.event;

public class FlagEvent {
    public boolean flag = false;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }
}
