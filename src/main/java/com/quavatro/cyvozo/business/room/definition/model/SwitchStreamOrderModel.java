/*
 * Serializable holder of an int flag, with the constant NEED_CHANGE_ADDR equal to 1.
 */
package com.quavatro.cyvozo.business.room.definition.model;

import java.io.Serializable;

public class SwitchStreamOrderModel implements Serializable {
    public static final int NEED_CHANGE_ADDR = 1;
    public int flag;
}
