package com.quavatro.cyvozo.group.chat.view.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
}
