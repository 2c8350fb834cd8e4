/*
 * Pairs a content string with an integer error code. The helpers test that code for 0, read as
 * success, and for 601.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class KeepAliveEvent implements ProguardKeep {
    public int err;
    public String content;

    /**
     * The argument order is content first, then err, the reverse of the field order.
     */
    public KeepAliveEvent(String content, int err) {
        this.err = err;
        this.content = content;
    }

    public boolean isError601() {
        return this.err == 601;
    }

    public boolean isSucces() {
        return this.err == 0;
    }
}
