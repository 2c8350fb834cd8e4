/*
 * LinearLayoutManager whose only change is to catch IllegalArgumentException while collecting
 * adjacent prefetch positions.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.logger.IKLog;

public class ChatListLayoutManager extends LinearLayoutManager {
    public ChatListLayoutManager(Context context) {
        super(context);
    }

    public ChatListLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state
            , RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        // An IllegalArgumentException from the base prefetch is logged under the IMChatListView
        // tag and dropped, so that scroll's prefetch positions may be incomplete instead of the
        // app crashing; other exception types still propagate.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (IllegalArgumentException e) {
            IKLog.error("IMChatListView", e.getMessage());
        }
    }
}
