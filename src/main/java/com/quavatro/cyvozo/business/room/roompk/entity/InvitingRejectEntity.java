package com.quavatro.cyvozo.business.room.roompk.entity;

import java.io.Serializable;

/**
 * A PK room message (PkMessageDispatcher): the text to show (c).
 */
public class InvitingRejectEntity implements Serializable {
    private String c;

    public String getC() {
        return c;
    }
}
