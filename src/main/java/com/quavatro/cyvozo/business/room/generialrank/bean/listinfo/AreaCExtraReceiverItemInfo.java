/*
 * C area row for a user whose type is C_TYPE_SONG (1).
 */
package com.quavatro.cyvozo.business.room.generialrank.bean.listinfo;

public class AreaCExtraReceiverItemInfo extends AreaCItemInfo {

    public AreaCExtraReceiverItemInfo() {
        super(TYPE_C_EXTRA_RECEIVER_ITEM);
    }
}
