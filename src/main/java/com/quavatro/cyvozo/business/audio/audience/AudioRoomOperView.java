package com.quavatro.cyvozo.business.audio.audience;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.quavatro.cyvozo.business.audio.base.oper.AudioRoomBaseOperView;
import com.quavatro.cyvozo.business.room.ui.view.CreateRoomPrivateChatImgView;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * The audience's bottom bar of an audio room: the link-mic button, the private chat entry, the
 * close button and the share button.
 */
public class AudioRoomOperView extends AudioRoomBaseOperView {

    public AudioRoomOperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.audio_room_operator;
    }

    @Override
    protected void initViews() {
        operButton = (Button) findViewById(R.id.img_link_mic_dot);
        shutdownView = findViewById(R.id.img_shutdown);
        privateChatView = (CreateRoomPrivateChatImgView) findViewById(R.id.imgChatView);
        privateChatView.setFrom("live");
    }
}
