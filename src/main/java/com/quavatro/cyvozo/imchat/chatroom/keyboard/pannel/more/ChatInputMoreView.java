package com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.imchat.call.net.resp.CallChatShowResp;
import com.quavatro.cyvozo.imchat.chatroom.keyboard.pannel.more.item.OnMoreItemClickListener;

import java.util.List;

/**
 * The chat input's "more" panel: one entry per function item the back end shows; a locked item
 * shows its lock text.
 */
public class ChatInputMoreView extends LinearLayout {

    public ChatInputMoreView(Context context) {
        this(context, null);
    }

    public ChatInputMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    void showItems(List<CallChatShowResp.FuncItem> items, OnMoreItemClickListener listener) {
        removeAllViews();
        for (CallChatShowResp.FuncItem item : items) {
            if (!item.display) {
                continue;
            }
            TextView entry = new TextView(getContext());
            entry.setGravity(Gravity.CENTER);
            entry.setText(item.lock_show && item.desc != null ? item.desc : item.content);
            entry.setOnClickListener(v -> listener.onItemClick(item.type));
            addView(entry, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
