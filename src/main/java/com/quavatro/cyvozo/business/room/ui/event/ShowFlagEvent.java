/*
 * Holds one public boolean showFlag, false until a caller assigns it.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class ShowFlagEvent {
    public boolean showFlag;
}
