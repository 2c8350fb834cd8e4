package com.quavatro.cyvozo.group.chat.adapter.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.group.chat.util.ChatDateFormatter;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatUser2;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * The group chat's message holders: a message the current user sent is shown on the right, any
 * other on the left, with the sender's avatar and name, the text (or the tip), the time, and the
 * failure mark while a message carries an error.
 */
public class ChatHolders {

    public static final int VIEW_TYPE_INCOMING = 1;
    public static final int VIEW_TYPE_OUTGOING = 2;

    public int getViewType(ChatMessage2 message, String senderId) {
        ChatUser2 user = message.getMsgUiUser();
        boolean outgoing = user != null && senderId != null && senderId.equals(user.getId());
        return outgoing ? VIEW_TYPE_OUTGOING : VIEW_TYPE_INCOMING;
    }

    public MessageViewHolder createViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TYPE_OUTGOING ? R.layout.chat5_group_message_outgoing : R.layout.chat5_group_message_incoming;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new MessageViewHolder(view);
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView avatar;
        private final TextView name;
        private final TextView text;
        private final TextView time;
        private final View failed;
        private final ChatDateFormatter dateFormatter = new ChatDateFormatter();

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.messageUserAvatar);
            name = itemView.findViewById(R.id.name);
            text = itemView.findViewById(R.id.messageText);
            time = itemView.findViewById(R.id.messageTime);
            failed = itemView.findViewById(R.id.msg_fail);
        }

        public void bind(ChatMessage2 message) {
            ChatUser2 user = message.getMsgUiUser();
            if (user != null) {
                ImageLoader2.loadImage(user.getAvatar(), avatar, R.drawable.default_head);
                name.setText(user.getName());
            } else {
                name.setText("");
            }
            String content = !TextUtils.isEmpty(message.getMsgUiText()) ? message.getMsgUiText() : message.getTipsMsg();
            text.setText(content);
            if (message.getMsgUiCreatedAt() != null) {
                time.setVisibility(View.VISIBLE);
                time.setText(dateFormatter.formatDate(message.getMsgUiCreatedAt()));
            } else {
                time.setVisibility(View.GONE);
            }
            failed.setVisibility(!TextUtils.isEmpty(message.getMsgUiErrorMsg()) ? View.VISIBLE : View.GONE);
        }
    }
}
