package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatUser2;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * The private chat's message list, newest first (the list view lays it out bottom-up). Messages
 * the current user sent sit on the right, the peer's on the left; a message without text shows
 * its tip; a sent message shows its send state. Items are found by their ui message id.
 */
public class IMChatMessageListCallback<MESSAGE extends ChatMessage2> extends RecyclerView.Adapter<IMChatMessageListCallback.MessageHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore(int totalItemsCount);
    }

    private static final int TYPE_INCOMING = 1;
    private static final int TYPE_OUTGOING = 2;

    private final String senderId;
    private final ArrayList<MESSAGE> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private ChatStyleConfig styleConfig;
    private OnLoadMoreListener loadMoreListener;

    public IMChatMessageListCallback(String senderId) {
        this.senderId = senderId;
    }

    public void bindLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void bindStyleConfig(ChatStyleConfig styleConfig) {
        this.styleConfig = styleConfig;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public OnLoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    public ArrayList<MESSAGE> getList() {
        return items;
    }

    /** Puts a new message at the newest end, and shows it when asked. */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
        if (scroll) {
            scrollToNewest();
        }
    }

    /**
     * Puts the message in place of the item that shows the same message, or at the newest end when
     * none does.
     */
    public void put(MESSAGE message, boolean scroll) {
        int shown = indexOfSame(message);
        if (shown >= 0) {
            items.set(shown, message);
            notifyItemChanged(shown);
        } else {
            addToStart(message, scroll);
        }
    }

    /**
     * Adds older messages at the oldest end; one the list already shows takes the place of its item.
     */
    public void appendMessages(List<MESSAGE> messages, boolean reverse) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        List<MESSAGE> older = new ArrayList<>(messages);
        if (reverse) {
            java.util.Collections.reverse(older);
        }
        for (MESSAGE message : older) {
            int shown = indexOfSame(message);
            if (shown >= 0) {
                items.set(shown, message);
                notifyItemChanged(shown);
            } else {
                items.add(message);
                notifyItemInserted(items.size() - 1);
            }
        }
    }

    /** The item that shows the same message: the same stored message (local id) or send (seq id). */
    private int indexOfSame(MESSAGE message) {
        Long localId = message.getLocalIdId();
        long seqId = message.getMsgUiSeqId();
        for (int i = 0; i < items.size(); i++) {
            MESSAGE item = items.get(i);
            if ((localId != null && localId > 0 && localId.equals(item.getLocalIdId()))
                    || (seqId > 0 && seqId == item.getMsgUiSeqId())) {
                return i;
            }
        }
        return -1;
    }

    public void insertMessages(int position, List<MESSAGE> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        int at = Math.max(0, Math.min(position, items.size()));
        items.addAll(at, messages);
        notifyItemRangeInserted(at, messages.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Puts the message in place of the item with the id; false when there is none. */
    public boolean update(String id, MESSAGE message) {
        int position = indexOf(id);
        if (position < 0) {
            return false;
        }
        items.set(position, message);
        notifyItemChanged(position);
        return true;
    }

    public boolean delete(String id) {
        int position = indexOf(id);
        if (position < 0) {
            return false;
        }
        items.remove(position);
        notifyItemRemoved(position);
        return true;
    }

    public void scrollToNewest() {
        if (layoutManager != null && !items.isEmpty()) {
            layoutManager.scrollToPosition(0);
        }
    }

    private int indexOf(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).getMsgUiId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        ChatUser2 user = items.get(position).getMsgUiUser();
        return user != null && senderId != null && senderId.equals(user.getId()) ? TYPE_OUTGOING : TYPE_INCOMING;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_OUTGOING ? R.layout.chat5_im_message_outgoing : R.layout.chat5_im_message_incoming;
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false), viewType == TYPE_OUTGOING);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        holder.bind(items.get(position), styleConfig);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MessageHolder extends RecyclerView.ViewHolder {
        private final boolean outgoing;
        private final SimpleDraweeView avatar;
        private final TextView text;
        private final TextView error;
        private final MessageStatusView status;

        MessageHolder(View itemView, boolean outgoing) {
            super(itemView);
            this.outgoing = outgoing;
            avatar = itemView.findViewById(R.id.messageUserAvatar);
            text = itemView.findViewById(R.id.messageText);
            error = itemView.findViewById(R.id.error_msg);
            status = itemView.findViewById(R.id.status_view);
        }

        void bind(ChatMessage2 message, ChatStyleConfig style) {
            ChatUser2 user = message.getMsgUiUser();
            ImageLoader2.loadImage(user != null ? user.getAvatar() : null, avatar, R.drawable.default_head);
            text.setText(!TextUtils.isEmpty(message.getMsgUiText()) ? message.getMsgUiText() : message.getTipsMsg());
            if (style != null) {
                text.setTextColor(style.textColor(outgoing));
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.textSize(outgoing));
            }
            String errorMsg = message.getMsgUiErrorMsg();
            error.setText(errorMsg);
            error.setVisibility(TextUtils.isEmpty(errorMsg) ? View.GONE : View.VISIBLE);
            if (status != null) {
                status.bind(message);
            }
        }
    }
}
