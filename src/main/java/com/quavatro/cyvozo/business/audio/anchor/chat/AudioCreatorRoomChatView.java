/*
 * Audio room chat view for the creator side; it differs from AudioRoomChatView only by supplying
 * creator_room_chat as its layout through getLayoutId.
 */
package com.quavatro.cyvozo.business.audio.anchor.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.business.audio.base.chat.AudioRoomChatView;
import com.quavatro.cyvozo.businessspecific.R;

public class AudioCreatorRoomChatView extends AudioRoomChatView {

    public AudioCreatorRoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.creator_room_chat;
    }
}
