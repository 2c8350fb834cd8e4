/*
 * Shows a gift message. The common bind runs first, then a single call to
 * ChatMessageBinder.bindGiftMessage fills the gift image, user name, gift name and bill text from
 * the message's gift content. The views looked up in the constructor feed straight into that call,
 * together with the shared MessageHolders.giftBindConfig and the message user.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageContent;
import com.quavatro.cyvozo.imchat.chatroom.ui.ChatMessageBinder;
import com.quavatro.cyvozo.imchat.chatroom.ui.MessageHolders;
import com.quavatro.cyvozo.imchat.utils.NullUtils;

/**
 * Gift message view holder.
 */
public class GiftMessageViewHolder<MESSAGE extends UiMessageContent.GiftMessage> extends BaseMessageViewHolder<MESSAGE> {

    private TextView userNameText;
    private TextView giftNameText;
    private TextView inkeBillText;
    private SimpleDraweeView giftImageView;
    private RelativeLayout giftRl;

    public GiftMessageViewHolder(View itemView, int msgOwner) {
        super(itemView, msgOwner);
        userNameText = (TextView) itemView.findViewById(R.id.messageUserName);
        giftNameText = (TextView) itemView.findViewById(R.id.gift_name_txt);
        inkeBillText = (TextView) itemView.findViewById(R.id.git_item_inke_bill);
        giftImageView = (SimpleDraweeView) itemView.findViewById(R.id.img_gift_icon);
        giftRl = itemView.findViewById(R.id.rl_gift);
    }

    @Override
    public void onBind(MESSAGE message, View.OnLongClickListener mLongClickListener, boolean showTime) {
        // The gift block gets the long-press listener before the shared bind. A layout without
        // rl_gift skips this step.
        if(!NullUtils.isNull(giftRl)) {
            giftRl.setOnLongClickListener(mLongClickListener);
        }
        super.onBind(message, mLongClickListener, showTime);
        // isSender is passed inverted, so the binder receives true for received gifts.
        ChatMessageBinder.bindGiftMessage(
                message.getGiftContent(),
                !isSender,
                giftImageView,
                userNameText,
                giftNameText,
                inkeBillText,
                MessageHolders.giftBindConfig,
                message.getMsgUiUser());
    }

    @Override
    public final void applyStyle(ChatStyleConfig styleConfig) {
        super.applyStyle(styleConfig);
    }

    /**
     * Inflates without attaching to the parent, builds the holder for the given owner and styles
     * it before returning.
     */
    public static BaseMessageViewHolder getHolder(ViewGroup parent, int layoutId, int msgOwner, ChatStyleConfig mStyle) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new GiftMessageViewHolder(view, msgOwner).handelApplyStyle(mStyle);
    }
}
