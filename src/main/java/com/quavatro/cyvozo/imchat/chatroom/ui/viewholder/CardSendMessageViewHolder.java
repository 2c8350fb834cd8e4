/*
 * Shows a card with a cover picture, a description and a tip line, and a tap anywhere on the row
 * opens the card's link. The click listener is set once in the constructor and reads mLinkUrl.
 * Each onBind resets mLinkUrl and then fills it from the parsed card JSON, so the listener acts on
 * the message currently bound. There is no applyStyle override, so only the shared time and
 * portrait styling applies.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.call.guard.CallGuard;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageCardContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageContent;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * Sent card message view holder with cover image.
 */
public class CardSendMessageViewHolder<MESSAGE extends UiMessageContent.CardMessage>
        extends BaseMessageViewHolder<MESSAGE> {


    private SimpleDraweeView mCoverView;
    private TextView mDescView;
    private TextView mTipView;

    /**
     * Link of the card currently bound. When it is null or empty, a tap does nothing.
     */
    private String mLinkUrl;

    public CardSendMessageViewHolder(View itemView, int msgOwner) {
        super(itemView, msgOwner);
        mCoverView = (SimpleDraweeView) itemView.findViewById(R.id.view_cover);
        mDescView = (TextView) itemView.findViewById(R.id.view_desc);
        mTipView = (TextView) itemView.findViewById(R.id.view_tip);

        // Taps are dropped while CallGuard.isEffectBlocked() is true, on a fast repeat click as
        // judged by ClickUtils, or when no link is bound.
        itemView.setOnClickListener(v -> {
            if(CallGuard.isEffectBlocked()) {
                return;
            }
            if (ClickUtils.isFastClick(v) || TextUtils.isEmpty(mLinkUrl)) {
                return;
            }
            AppUtils2.openRouter(AppContext.getContext(), mLinkUrl, "private_msg");
        });
    }


    @Override
    public void onBind(MESSAGE message, View.OnLongClickListener mLongClickListener, boolean showTime) {
        super.onBind(message, mLongClickListener, showTime);
        // Cleared first, so a row whose new card is empty or fails to parse cannot open the
        // previous card's link.
        mLinkUrl = null;
        if (!StringUtils.isEmpty(message.getCardContent())) {
            IMChatContent content = JsonUtils.fromJson(message.getCardContent(), IMChatContent.class);
            if (content != null && content.getCard_content() != null) {

                IMChatMessageCardContent cardContent = content.getCard_content();
                mLinkUrl = cardContent.url;

                // The cover is half the screen width at a 1.78 to 1 ratio. For example, a
                // 1080-pixel-wide screen gives 540 by 303, because 540 / 1.78 is about 303.4 and
                // the cast truncates.
                final int cover_width = DensityUtils.getScreenWidth(AppContext.getContext()) / 2;
                final int cover_height = (int) (cover_width * 1.0f / 1.78f);
                ImageLoader2.loadImage(cardContent.img_url,
                        mCoverView, R.drawable.default_room, cover_width, cover_height);

                String content_text = cardContent.content;
                content_text = IMChatMessageCardContent.getContent(content_text, cardContent.text);
                mDescView.setText(content_text);
                // An empty tip falls back to a fixed label.
                mTipView.setText(TextUtils.isEmpty(cardContent.tip) ? "立即加入>>" : cardContent.tip);
                // The long press is attached only when the card parsed. Otherwise the row keeps
                // any listener from an earlier bind.
                itemView.setOnLongClickListener(mLongClickListener);
            }
        }
    }

    public static BaseMessageViewHolder getHolder(ViewGroup parent,
                                                  int layoutId,
                                                  int msgOwner,
                                                  ChatStyleConfig styleConfig) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new CardSendMessageViewHolder(view, msgOwner).handelApplyStyle(styleConfig);
    }
}
