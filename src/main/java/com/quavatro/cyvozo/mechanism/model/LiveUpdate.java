/*
 * Pairs a LiveModel with an int type code in public mutable fields.
 */
package com.quavatro.cyvozo.mechanism.model;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class LiveUpdate {
    public LiveModel live;
    public int type;

    public LiveUpdate(int type, LiveModel live) {
        this.type = type;
        this.live = live;
    }
}
