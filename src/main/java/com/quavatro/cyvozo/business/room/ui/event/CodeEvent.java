/*
 * Holds one public int code, left at 0 until a caller assigns it.
 */
package com.quavatro.cyvozo.business.room.ui.event;

public class CodeEvent {
    public int code;
}
