/*
 * Holds no state, and its no-argument constructor does nothing.
 */
package com.quavatro.cyvozo.business.room.roompk.holder;

public class PkBlankHolder {
    public PkBlankHolder() {}
}
