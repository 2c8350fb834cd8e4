/*
 * A RecyclerView for chat messages that accepts only IMChatMessageListCallback adapters. Setting
 * such an adapter creates a vertical LinearLayoutManager and hands both that manager and the style
 * config read from XML attributes to the adapter. It also attaches a LoadMoreScrollListener tied
 * to the manager and adapter, and then installs the adapter through RecyclerView's own setAdapter.
 * getLinearLayoutManager returns null until one of the typed setAdapter overloads has run.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quavatro.cyvozo.imchat.chatroom.domain.scroll.LoadMoreScrollListener;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2;

/**
 * 显示聊天消息
 */
public class MessagesListView extends RecyclerView {

    private LinearLayoutManager layoutManager;

    /**
     * Read from XML attributes by the two constructors that receive an AttributeSet. The
     * context-only constructor does not read it.
     */
    private ChatStyleConfig styleConfig;

    public MessagesListView(Context context) {
        super(context);
    }

    public MessagesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(context, attrs);
    }

    public MessagesListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStyle(context, attrs);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Blocks plain RecyclerView adapters so that the layout manager, style config and
        // load-more listener are always wired up through the typed overloads.
        throw new IllegalArgumentException("You can't set adapter to MessagesListView. Use #setAdapter(MessagesListAdapter) instead.");
    }

    public <MESSAGE extends ChatMessage2> void setAdapter(IMChatMessageListCallback<MESSAGE> adapter) {
        // Defaults to reverseLayout true, so items are laid out from the bottom of the list
        // upward.
        setAdapter(adapter, true);
    }

    public <MESSAGE extends ChatMessage2> void setAdapter(IMChatMessageListCallback<MESSAGE> adapter, boolean reverseLayout) {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, reverseLayout) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // Any exception thrown while laying out children is caught and dropped, so a
                // failed layout pass leaves the list as it is instead of crashing.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    // 布局异常被忽略
                }
            }
        };
        setLayoutManager(layoutManager);
        adapter.bindLayoutManager(layoutManager);
        adapter.bindStyleConfig(styleConfig);
        addOnScrollListener(new LoadMoreScrollListener(layoutManager, adapter));
        // Calls RecyclerView's implementation directly, avoiding the throwing override above. The
        // layout manager and scroll listener are attached before the adapter is installed.
        super.setAdapter(adapter);
    }

    private void initStyle(Context context, AttributeSet attrs) {
        styleConfig = ChatStyleConfig.from(context, attrs);
    }

    public void setUpAnimations() {
        SimpleItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, item changes are redrawn in place rather than cross-faded.
        animator.setSupportsChangeAnimations(false);
        setItemAnimator(animator);
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return layoutManager;
    }

}
