package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2;
import com.ralmevia.chatdata.entity.IChatMessage;

/**
 * The send state beside a sent message: a spinner while it is being sent, a failure mark when the
 * send failed, nothing once it is sent.
 */
public class MessageStatusView extends FrameLayout {

    private final ProgressBar sending;
    private final ImageView failed;

    public MessageStatusView(Context context) {
        this(context, null);
    }

    public MessageStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sending = new ProgressBar(context);
        failed = new ImageView(context);
        failed.setImageResource(R.drawable.imchat_send_failed);
        addView(sending, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(failed, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        bind(null);
    }

    public void bind(ChatMessage2 message) {
        int status = message == null ? IChatMessage.STATUS_NORMAL : message.getMsgUiStatus();
        sending.setVisibility(status == IChatMessage.STATUS_SENDING ? VISIBLE : GONE);
        failed.setVisibility(status == IChatMessage.STATUS_SEND_FAIL ? VISIBLE : GONE);
        setVisibility(status == IChatMessage.STATUS_SENDING || status == IChatMessage.STATUS_SEND_FAIL ? VISIBLE : GONE);
    }
}
