/*
 * Shows a user info card. onBind hands the message's user info to the card view when it is
 * present. It then blanks the inherited time text, so this item shows no timestamp even if the
 * base bind set one. applyStyle is final and adds nothing to the base styling.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageContent;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatObjectCardCenterView;
import com.quavatro.cyvozo.imchat.utils.NullUtils;

public class UserCardMessageViewHolder<MESSAGE extends UiMessageContent.UserInfoMessage> extends BaseMessageViewHolder<MESSAGE> {

    IMChatObjectCardCenterView conversationCardCenterView;

    public UserCardMessageViewHolder(View view) {
        super(view);
        // The layout must provide this id, since onBind uses the view without a null check.
        conversationCardCenterView = view.findViewById(R.id.chat_object_card_view);
    }

    @Override public void onBind(MESSAGE data, View.OnLongClickListener clickListener, boolean showTime) {
        super.onBind(data, clickListener, showTime);
        // Null user info skips the card update.
        if (data.getUserInfoContent() != null) {
            conversationCardCenterView.setInfo(data.getUserInfoContent());
        }

        // Placed after super.onBind so it overrides any time text set there. Reversing the order
        // would let a timestamp appear.
        if (!NullUtils.isNull(time)) {
            this.time.setText("");
        }
    }

    @Override
    public final void applyStyle(ChatStyleConfig chatStyle) {
        super.applyStyle(chatStyle);
    }

    public static BaseMessageViewHolder getHolder(ViewGroup parent,
                                                  @LayoutRes int layout,
                                                  ChatStyleConfig style) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        UserCardMessageViewHolder cardMessageViewHolder = new UserCardMessageViewHolder(view);
        return cardMessageViewHolder.handelApplyStyle(style);
    }
}
