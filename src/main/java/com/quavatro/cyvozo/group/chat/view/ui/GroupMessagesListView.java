package com.quavatro.cyvozo.group.chat.view.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.group.chat.adapter.MessageAdapter;

/**
 * The chat room's message list: a vertical list, oldest message on top.
 */
public class GroupMessagesListView extends RecyclerView {

    public GroupMessagesListView(Context context) {
        this(context, null);
    }

    public GroupMessagesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Sets the message adapter with a fresh vertical layout manager (reversed when asked), which
     * the adapter uses to scroll to a new message.
     */
    public void setAdapter(MessageAdapter<?> adapter, boolean reverseLayout) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, reverseLayout);
        setLayoutManager(layoutManager);
        adapter.bindLayoutManager(layoutManager);
        setAdapter(adapter);
    }
}
