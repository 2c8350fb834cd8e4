/*
 * Private chat image view for recorded audio rooms that keeps RoomPrivateChatImgView's behaviour
 * and only supplies the audio_room_private_chat_record layout.
 */
package com.quavatro.cyvozo.business.audio.record.chat;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.business.room.ui.view.RoomPrivateChatImgView;
import com.quavatro.cyvozo.businessspecific.R;

public class AudioRoomPrivateChatRecord extends RoomPrivateChatImgView {

    public AudioRoomPrivateChatRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_room_private_chat_record;
    }
}
