/*
 * Holds two independent booleans, both false until a caller sets them.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class DualFlagEvent {
    public boolean leftFlag;
    public boolean rightFlag;
}
