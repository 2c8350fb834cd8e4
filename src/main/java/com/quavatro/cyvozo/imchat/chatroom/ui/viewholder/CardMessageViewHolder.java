/*
 * Shows a text card inside a bubble; its content, color and optional link come from the message's
 * card JSON. The constructor looks up the bubble and the text view after the base lookups.
 * applyStyle sets bubble padding, background and text styling for the owner's side. Each onBind
 * sets the selected state, the long-press listener, the text, the text color and the click target.
 * The color chosen in onBind overrides the one from applyStyle, except when a given text_color
 * fails to parse.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.call.guard.CallGuard;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageCardContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageContent;
import com.quavatro.cyvozo.json.JsonUtils;

/**
 * Card message view holder.
 */
public class CardMessageViewHolder<MESSAGE extends UiMessageContent.CardMessage>
        extends BaseMessageViewHolder<MESSAGE> {

    protected ViewGroup bubble;
    protected TextView text;

    public CardMessageViewHolder(View itemView, int msgOwner) {
        super(itemView, msgOwner);
        bubble = itemView.findViewById(R.id.bubble);
        text = itemView.findViewById(R.id.messageText);
    }

    @Override
    public void onBind(MESSAGE message,
                       View.OnLongClickListener mLongClickListener,
                       boolean showTime) {
        // Returns before the base bind, so a null message leaves the whole row as it was.
        if (message == null) return;
        super.onBind(message, mLongClickListener, showTime);
        if (bubble != null) {
            bubble.setSelected(isSelected());
            // The long press is attached to the bubble, not to the text.
            bubble.setOnLongClickListener(mLongClickListener);
        }
        if (!StringUtils.isEmpty(message.getCardContent())) {
            IMChatContent content = JsonUtils.fromJson(message.getCardContent(), IMChatContent.class);
            // Missing or unparsable card content leaves the text, color and click listener from
            // any earlier bind.
            if (content != null && content.getCard_content() != null) {
                IMChatMessageCardContent cardContent = content.getCard_content();
                if (text != null) {
                    String content_text = cardContent.content;
                    final String content_url = cardContent.url;

                    content_text = IMChatMessageCardContent.getContent(content_text, cardContent.text);
                    text.setText(content_text);

                    // A given text_color that fails to parse is ignored, which leaves the color
                    // already on the view.
                    if (!TextUtils.isEmpty(cardContent.text_color)) {
                        try {
                            text.setTextColor(Color.parseColor(cardContent.text_color));
                        } catch (Exception e) {

                        }
                    } else {
                        // Without text_color, own and received cards each get their own fixed
                        // color.
                        text.setTextColor(Color.parseColor(isSender ? "#058FFF" : "#00D8C9"));
                    }

                    // Without a url any listener left from a recycled row is cleared, and the text
                    // is made unclickable again so that a long press reaches the bubble.
                    if (!TextUtils.isEmpty(content_url)) {
                        text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // Taps do nothing while CallGuard.isMicBlocked() is true.
                                // Otherwise the url opens through AppUtils2.openRouter with the
                                // application context and the source "private_msg".
                                if(CallGuard.isMicBlocked()) {
                                    return;
                                }
                                AppUtils2.openRouter(AppContext.getContext(), content_url, "private_msg");
                            }
                        });
                    } else {
                        text.setOnClickListener(null);
                        text.setClickable(false);
                    }
                }
            }
        }
    }

    @Override
    public final void applyStyle(ChatStyleConfig styleConfig) {
        // Padding and text size are pixel values. The autolink mask and link color also come from
        // the style, so the mask may turn parts of the card text into links.
        super.applyStyle(styleConfig);
        if (bubble != null) {
            bubble.setPadding(
                    styleConfig.bubbleLeftPadding(isSender),
                    styleConfig.bubbleTopPadding(isSender),
                    styleConfig.bubbleRightPadding(isSender),
                    styleConfig.bubbleBottomPadding(isSender));
            ViewCompat.setBackground(bubble, styleConfig.bubbleBackground(isSender));
        }
        if (text != null) {
            text.setTextColor(styleConfig.textColor(isSender));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleConfig.textSize(isSender));
            text.setTypeface(text.getTypeface(), styleConfig.textStyle(isSender));
            text.setAutoLinkMask(styleConfig.getAutoLinkMask());
            text.setLinkTextColor(styleConfig.linkTextColor(isSender));
        }
    }

    /**
     * Inflates without attaching to the parent, builds the holder for the given owner and styles
     * it before returning.
     */
    public static BaseMessageViewHolder getHolder(ViewGroup parent,
                                                  int layoutId,
                                                  int msgOwner,
                                                  ChatStyleConfig styleConfig) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new CardMessageViewHolder(view, msgOwner).handelApplyStyle(styleConfig);
    }
}
