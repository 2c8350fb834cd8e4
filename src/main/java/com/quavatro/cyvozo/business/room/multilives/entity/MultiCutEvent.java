/*
 * Event that carries one long version number, set through its constructor.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class MultiCutEvent implements ProguardKeep {

    public MultiCutEvent(long version) {
        this.version = version;
    }

    public long version;
}
