/*
 * Serializable pair of a tp string and an int lmt, with a readable toString.
 */
package com.quavatro.cyvozo.business.room.entity;

import java.io.Serializable;

public class RoomFreqModel implements Serializable{

    /**
     * tp
     */
    public String tp;

    /**
     * lmt
     */
    public int lmt;

    @Override
    public String toString() {
        return "RoomFreqModel [tp=" + tp + ", lmt=" + lmt + "]";
    }


    /**
     * A fixed version ID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

}
