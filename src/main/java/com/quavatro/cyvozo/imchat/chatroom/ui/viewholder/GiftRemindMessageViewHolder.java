/*
 * Shows a gift reminder row using only the shared parts from the base holder, plus the time
 * long-press listener. It uses the single-argument base constructor, so msgOwner keeps its default
 * 0 and isSender stays false.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageContent;
import com.quavatro.cyvozo.imchat.utils.NullUtils;

/**
 * Gift remind message view holder.
 */
public class GiftRemindMessageViewHolder<MESSAGE extends UiMessageContent.GiftRemindMessage>
        extends BaseMessageViewHolder<MESSAGE> {

    @Override
    public void onBind(MESSAGE message, View.OnLongClickListener mLongClickListener, boolean showTime) {
        super.onBind(message, mLongClickListener, showTime);
        if(!NullUtils.isNull(time)) {
            time.setOnLongClickListener(mLongClickListener);
        }
    }
    public GiftRemindMessageViewHolder(View itemView) {
        super(itemView);
    }
    @Override
    public final void applyStyle(ChatStyleConfig styleConfig) {
        super.applyStyle(styleConfig);
    }

    /**
     * Inflates without attaching to the parent and styles the holder. No owner is passed.
     */
    public static BaseMessageViewHolder getHolder(ViewGroup parent, int layoutId, ChatStyleConfig styleConfig) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new GiftRemindMessageViewHolder(view).handelApplyStyle(styleConfig);
    }
}
