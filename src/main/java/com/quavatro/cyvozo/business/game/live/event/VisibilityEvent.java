/*
 * Carries one visible boolean, public and set by the only constructor.
 */
package com.quavatro.cyvozo.business.game.live.event;

public class VisibilityEvent {
    public boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
