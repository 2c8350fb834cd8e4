/*
 * Holds two public booleans, both false until a caller assigns them.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class PairFlagEvent {

    public boolean firstFlag;
    public boolean secondFlag;
}
