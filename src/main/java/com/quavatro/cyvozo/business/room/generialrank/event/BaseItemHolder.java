/*
 * Wraps a single BaseItemInfo list row in a mutable holder object.
 */
package com.quavatro.cyvozo.business.room.generialrank.event;

import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.BaseItemInfo;

public class BaseItemHolder {
    public BaseItemInfo itemInfo;

    public BaseItemHolder(BaseItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }
}
