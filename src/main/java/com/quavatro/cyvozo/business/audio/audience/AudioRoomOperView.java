package com.quavatro.cyvozo.business.audio.audience;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.quavatro.cyvozo.business.audio.base.oper.AudioRoomBaseOperView;
import com.quavatro.cyvozo.business.room.ui.view.CreateRoomPrivateChatImgView;
import com.quavatro.cyvozo.businessspecific.R;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.room.ui.dialog.model.RoomOperPresenter;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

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

    /** Opens the task center (the club manage menu's entry -9). */
    public void openTaskCenter() {
        RouterApi router = ServiceLocator.getInstance().getService(RouterApi.class);
        if (router != null) {
            router.open(getContext(), "inke://pname=rn&moduleName=TaskCenter&heightpct=0.6&disablepopgesture=1&from=live_room", "live_room");
        }
    }

    /** Whether the task center has tasks left (its last known count), so the manage menu offers it. */
    public boolean hasPendingOper() {
        return RoomOperPresenter.taskCenterNum > 0;
    }
}
