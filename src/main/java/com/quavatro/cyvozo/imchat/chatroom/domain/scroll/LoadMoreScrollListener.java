package com.quavatro.cyvozo.imchat.chatroom.domain.scroll;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatMessageListCallback;

/**
 * Asks the message list's adapter for older messages when its last item (the oldest message)
 * comes into view; one request per list size, so a load that adds nothing is not repeated.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private final IMChatMessageListCallback<?> adapter;
    private int requestedAtCount = -1;

    public LoadMoreScrollListener(LinearLayoutManager layoutManager, IMChatMessageListCallback<?> adapter) {
        this.layoutManager = layoutManager;
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int count = adapter.getItemCount();
        if (count == 0 || count == requestedAtCount || adapter.getLoadMoreListener() == null) {
            return;
        }
        if (layoutManager.findLastVisibleItemPosition() >= count - 1) {
            requestedAtCount = count;
            adapter.getLoadMoreListener().onLoadMore(count);
        }
    }
}
