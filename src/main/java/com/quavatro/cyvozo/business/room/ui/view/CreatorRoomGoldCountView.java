/*
 * Adds nothing to RoomAccountView except the two-argument constructor used for XML inflation.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示房间虚拟币数量
 */

public class CreatorRoomGoldCountView extends RoomAccountView {

    public CreatorRoomGoldCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
