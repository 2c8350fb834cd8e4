package com.quavatro.cyvozo.group.chat.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.group.chat.adapter.holder.ChatHolders;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2;

import java.util.ArrayList;
import java.util.List;

/**
 * The group chat's message list, oldest first. Items are found by their ui sequence id; the
 * holders (incoming / outgoing) come from {@link ChatHolders}, which tells the two apart by the
 * sender id this adapter is given. Clicks on a child view of an item go to the listener
 * registered for that view id.
 */
public class MessageAdapter<MESSAGE extends ChatMessage2> extends RecyclerView.Adapter<ChatHolders.MessageViewHolder> {

    public interface OnItemChildClickListener<MESSAGE> {
        void onItemChildClick(View view, MESSAGE message);
    }

    private final String senderId;
    private final ChatHolders holders;
    private final List<MESSAGE> items = new ArrayList<>();
    private final SparseArray<OnItemChildClickListener<MESSAGE>> childClickListeners = new SparseArray<>();
    private LinearLayoutManager layoutManager;

    public MessageAdapter(String senderId, ChatHolders holders) {
        this.senderId = senderId;
        this.holders = holders;
    }

    public void bindLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnItemChildClickListener(int viewId, OnItemChildClickListener<MESSAGE> listener) {
        childClickListeners.put(viewId, listener);
    }

    public List<MESSAGE> getItems() {
        return items;
    }

    public void setItems(List<MESSAGE> messages, boolean scroll) {
        items.clear();
        if (messages != null) {
            items.addAll(messages);
        }
        notifyDataSetChanged();
        if (scroll) {
            scrollToLast();
        }
    }

    public void addItem(MESSAGE message, boolean scroll) {
        items.add(message);
        notifyItemInserted(items.size() - 1);
        if (scroll) {
            scrollToLast();
        }
    }

    public MESSAGE findById(String id) {
        int position = indexOf(id);
        return position < 0 ? null : items.get(position);
    }

    /**
     * Puts the message in place of the item with the id; returns false when there is none.
     */
    public boolean replaceItem(String id, MESSAGE message) {
        int position = indexOf(id);
        if (position < 0) {
            return false;
        }
        items.set(position, message);
        notifyItemChanged(position);
        return true;
    }

    public void reset() {
        items.clear();
        notifyDataSetChanged();
    }

    private int indexOf(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).getUiSeqId())) {
                return i;
            }
        }
        return -1;
    }

    private void scrollToLast() {
        if (layoutManager != null && !items.isEmpty()) {
            layoutManager.scrollToPosition(items.size() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return holders.getViewType(items.get(position), senderId);
    }

    @NonNull
    @Override
    public ChatHolders.MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return holders.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatHolders.MessageViewHolder holder, int position) {
        final MESSAGE message = items.get(position);
        holder.bind(message);
        for (int i = 0; i < childClickListeners.size(); i++) {
            final OnItemChildClickListener<MESSAGE> listener = childClickListeners.valueAt(i);
            View child = holder.itemView.findViewById(childClickListeners.keyAt(i));
            if (child != null) {
                child.setOnClickListener(v -> listener.onItemChildClick(v, message));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
