/*
 * Renders the room-creator contact on ChatContactViewHolder with an extra action button. The
 * constructor relabels the base response button as private chat, gives it the avatar background
 * and caps the nickname width. Whenever the base reports a last-message update, the action button
 * hides if a real message exists. Otherwise the content shows a private-chat prompt and the button
 * appears.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.common.widget.UiDimens;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.adapter.ChatContactViewHolder;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.listener.ContactItemListener;

public class RoomCreateViewHolder extends ChatContactViewHolder {

    TextView actionButton;

    public RoomCreateViewHolder(View itemView, ContactItemListener l) {
        super(itemView, l);
        // room_create_btn must exist in imchat_roomcreater_item, since onLastMsgUpdated uses it
        // without a null check.
        actionButton = (TextView) itemView.findViewById(R.id.room_create_btn);
        responseButton.setText(itemView.getResources().getString(R.string.private_chat));
        responseButton.setBackgroundResource(R.drawable.bg_imchat_avatar);
        // 120 times the one-dp width in pixels caps the nickname at about 120 dp.
        nickView.setMaxWidth(120 * UiDimens.oneDpWidth);
    }


    @Override
    public void bindData(IMChatCommonEntity CommonEntity, int position) {
        super.bindData(CommonEntity, position);
    }

    @Override
    protected void onLastMsgUpdated() {
        // A null lastMsg is handled like an invalid one, so the prompt and button show.
        if (lastMsg != null && lastMsg.isValued()) {
            actionButton.setVisibility(View.GONE);
        } else {
            contentView.setText("喜欢主播 那就私聊TA");
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    public static RoomCreateViewHolder create3(LayoutInflater inflater, ViewGroup parent, ContactItemListener listener) {
        return new RoomCreateViewHolder(inflater.inflate(R.layout.imchat_roomcreater_item, parent, false), listener);
    }

}
