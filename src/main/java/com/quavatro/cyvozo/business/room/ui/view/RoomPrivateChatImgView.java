package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The private chat entry of a watched room or a record: the same button and unread badge as the
 * creator's, which subclasses can show with their own layout.
 */
public class RoomPrivateChatImgView extends CreateRoomPrivateChatImgView {

    public RoomPrivateChatImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
