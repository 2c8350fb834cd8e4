/*
 * Event object carrying one on/off flag for its subscribers.
 */
package com.quavatro.cyvozo.business.tab.newgame.event;

public class FlagEvent {
    public boolean enabled;
}
