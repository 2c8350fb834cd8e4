/*
 * A SocialRoomChatView that keeps all of its parent's behavior and only changes the inflated
 * layout, returning social_creator_room_chat from getLayoutId.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * 直播间聊天页面   主播的
 */
public class SocialCreatorRoomChatView extends SocialRoomChatView {

    public SocialCreatorRoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.social_creator_room_chat;
    }
}
