package com.quavatro.cyvozo.business.audio.base.oper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.business.room.ui.view.CreateRoomPrivateChatImgView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * The bottom bar of an audio room: the link-mic button, the private chat entry, the close button
 * and the share button (shareContainer, with its red dot) that the room's share tip points at.
 * Subclasses inflate their own bar and look up the buttons; a bar without a share button has no
 * share container.
 */
public abstract class AudioRoomBaseOperView extends CustomBaseViewRelative {
    protected Button operButton;
    protected View shutdownView;
    protected CreateRoomPrivateChatImgView privateChatView;
    public View shareContainer;
    protected View shareRedView;
    protected LiveModel liveModel;

    public AudioRoomBaseOperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shareContainer = findViewById(R.id.audio_oper_share_container);
        shareRedView = findViewById(R.id.audio_oper_share_red);
    }

    /** The room's live has started: subclasses move the bar out of the way. */
    public void onLiveStart() {
    }

    /** The room's live has ended: subclasses bring the bar back. */
    public void onLiveEnd() {
    }

    /** The user's mic state changed. */
    public void onMicChanged() {
    }

    public void setData(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public void setOnOperBtnClickListener(View.OnClickListener listener) {
        if (operButton != null) {
            operButton.setOnClickListener(listener);
        }
        if (shutdownView != null) {
            shutdownView.setOnClickListener(listener);
        }
        if (shareContainer != null) {
            shareContainer.setOnClickListener(listener);
        }
    }

    /** Shows the share button with its red dot. */
    public void showShareContainer() {
        if (shareContainer != null) {
            shareContainer.setVisibility(View.VISIBLE);
        }
        if (shareRedView != null) {
            shareRedView.setVisibility(View.VISIBLE);
        }
    }

    public void hideShareRed() {
        if (shareRedView != null) {
            shareRedView.setVisibility(View.GONE);
        }
    }
}
