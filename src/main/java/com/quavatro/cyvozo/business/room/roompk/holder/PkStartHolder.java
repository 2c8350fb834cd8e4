/*
 * Wraps one PKStartEntity in a final field, so after construction the holder cannot be pointed at
 * another entity.
 */
package com.quavatro.cyvozo.business.room.roompk.holder;

import com.quavatro.cyvozo.business.room.roompk.entity.PKStartEntity;

public class PkStartHolder {
    public final PKStartEntity startEntity;

    public PkStartHolder(PKStartEntity _startEntity) {
        this.startEntity = _startEntity;
    }
}
