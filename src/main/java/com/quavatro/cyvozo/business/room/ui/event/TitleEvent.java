/*
 * Holds one public String title, null until a caller assigns it.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class TitleEvent {
    public String title;
}
