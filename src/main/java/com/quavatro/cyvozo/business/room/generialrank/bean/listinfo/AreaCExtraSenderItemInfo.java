/*
 * C area row for a user whose type is C_TYPE_TUHAO (2), tagged TYPE_C_EXTRA_SENDER_ITEM.
 */
package com.quavatro.cyvozo.business.room.generialrank.bean.listinfo;

/**
 * 特殊礼物发送者信息
 */

public class AreaCExtraSenderItemInfo extends AreaCItemInfo {

    public AreaCExtraSenderItemInfo() {
        super(TYPE_C_EXTRA_SENDER_ITEM);
    }
}
