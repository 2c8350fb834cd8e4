/*
 * Holds one flag, isLeague, fixed at construction and never changed.
 */
package com.quavatro.cyvozo.business.room.roompk.entity;

public class PkModel {

    public PkModel(boolean isLeague) {
        this.isLeague = isLeague;
    }

    public final boolean isLeague;

}
