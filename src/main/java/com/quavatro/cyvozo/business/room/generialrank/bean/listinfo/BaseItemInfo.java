/*
 * Base of every flat rank list row. mType tells a list which kind of row it holds, and userInfo
 * points at the parsed user for item rows while staying null for title rows.
 */
package com.quavatro.cyvozo.business.room.generialrank.bean.listinfo;

import com.quavatro.cyvozo.business.room.generialrank.bean.GenerialRankInfo;

import java.io.Serializable;

public class BaseItemInfo implements Serializable {

    /**
     * Row kinds; each subclass constructor passes one of them, so mType has to stay in step with
     * the subclass.
     */
    public static final int TYPE_B_TITLE = 0;
    public static final int TYPE_B_ITEM = 1;
    public static final int TYPE_C_TITLE = 2;
    public static final int TYPE_C_ITEM = 3;
    public static final int TYPE_C_EXTRA_TITLE = 4;
    public static final int TYPE_C_EXTRA_SENDER_ITEM = 5;
    public static final int TYPE_C_EXTRA_RECEIVER_ITEM = 6;

    public int mType;

    public GenerialRankInfo.UserInfo userInfo;

    public BaseItemInfo(int type) {
        mType = type;
    }

}
