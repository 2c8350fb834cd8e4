/*
 * Carries one name string; the constructor overwrites the null default with its argument.
 */
package com.quavatro.cyvozo.business.game.live.event;

public class NameEvent {
    public String name = null;

    public NameEvent(String name) {
        this.name = name;
    }
}
