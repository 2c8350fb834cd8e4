/*
 * Overrides only getLayoutId to return creator_room_chat, so all other behaviour comes unchanged
 * from RoomChatView.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * 主播进房后的聊天view
 */

public class CreatorRoomChatView extends RoomChatView {


    public CreatorRoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.creator_room_chat;
    }
}
