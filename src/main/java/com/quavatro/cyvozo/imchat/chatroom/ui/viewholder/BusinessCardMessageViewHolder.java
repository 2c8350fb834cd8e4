/*
 * Shows a shared user card. After the common bind, it parses the message's card JSON into
 * IMChatContent and passes the business card part and the message user to the card view. It also
 * shows an optional tips line above the card. It uses the single-argument base constructor and
 * adds no styling of its own.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageContent;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatUserCardCenterView;
import com.quavatro.cyvozo.json.JsonUtils;

/**
 * Business card message view holder.
 */
public class BusinessCardMessageViewHolder<MESSAGE extends UiMessageContent.BusinessCardMessage>
        extends BaseMessageViewHolder<MESSAGE> {

    protected IMChatUserCardCenterView chatUserCard;

    private TextView tipsTextView;

    public BusinessCardMessageViewHolder(View itemView) {
        super(itemView);
        chatUserCard = itemView.findViewById(R.id.chatUserCard);
        tipsTextView = itemView.findViewById(R.id.up_tips);
    }

    @Override
    public void onBind(MESSAGE message, View.OnLongClickListener mLongClickListener, boolean showTime) {
        super.onBind(message, mLongClickListener, showTime);
        // When the card content is empty, neither the card nor the tips line is touched here, so
        // both keep whatever an earlier bind set.
        if (!StringUtils.isEmpty(message.getBusinessCardContent())) {
            IMChatContent content = JsonUtils.fromJson(message.getBusinessCardContent(), IMChatContent.class);
            if (content != null) {
                // The long-press listener is attached only when parsing returned content.
                chatUserCard.setCardInfo(content.getBusiness_card_content(), message.getMsgUiUser());
                chatUserCard.setOnLongClickListener(mLongClickListener);
            }
            if (!TextUtils.isEmpty(message.getTipsMsg())) {
                tipsTextView.setVisibility(View.VISIBLE);
                tipsTextView.setText(message.getTipsMsg());
            } else {
                tipsTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Final, so subclasses cannot change it. It adds nothing beyond the shared time and portrait
     * styling.
     */
    @Override
    public final void applyStyle(ChatStyleConfig styleConfig) {
        super.applyStyle(styleConfig);
    }

    /**
     * Inflates without attaching to the parent and styles the new holder. No owner is passed, so
     * msgOwner keeps its default.
     */
    public static BaseMessageViewHolder getHolder(ViewGroup parent, int layoutId, ChatStyleConfig styleConfig) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new BusinessCardMessageViewHolder(view).handelApplyStyle(styleConfig);
    }
}
