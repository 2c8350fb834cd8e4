/*
 * Binds plain text messages. The base class binds the shared parts, then ChatMessageBinder fills
 * the bubble, the text and the extra icon using the sender side and the selection state. Next, the
 * bubble's right margin is set against the inherited extra right-side view. applyStyle sets the
 * bubble's padding and background and the text's width, colour, size, style and link handling from
 * the chat style, each chosen by sender side. The static factory applies this styling once when
 * the holder is created.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.view.ViewCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.ExtendedChatMessage;
import com.quavatro.cyvozo.imchat.chatroom.ui.ChatMessageBinder;

public class TextMessageViewHolder<MESSAGE extends ExtendedChatMessage> extends BaseMessageViewHolder<MESSAGE> {

    protected TextView text;
    protected SimpleDraweeView ex_icon_sdv;

    protected ViewGroup bubble;

    public TextMessageViewHolder(View view, int expandType) {
        super(view, expandType);
        bubble = view.findViewById(R.id.bubble);
        text = view.findViewById(R.id.messageText);
        ex_icon_sdv = view.findViewById(R.id.ex_icon_sdv);
    }

    @Override
    public void onBind(MESSAGE data, View.OnLongClickListener clickListener, boolean showTime) {
        super.onBind(data, clickListener, showTime);
        ChatMessageBinder.bindMessage(bubble, this.text, ex_icon_sdv, data, clickListener, isSender, isSelected());
        // Runs after bindMessage on every bind, since ex_right_root_view comes from the base class
        // and can differ between reused rows.
        ChatMessageBinder.setRightMarginByVisibility(bubble, ex_right_root_view);
    }

    @Override
    public void applyStyle(ChatStyleConfig chatStyle) {
        super.applyStyle(chatStyle);
        // Both views may be absent from a given layout, so each block is guarded separately.
        if (bubble != null) {
            bubble.setPadding(chatStyle.bubbleLeftPadding(isSender), chatStyle.bubbleTopPadding(isSender),
                    chatStyle.bubbleRightPadding(isSender), chatStyle.bubbleBottomPadding(isSender));
            ViewCompat.setBackground(bubble, chatStyle.bubbleBackground(isSender));
        }

        if (this.text != null) {
            this.text.setMaxWidth(chatStyle.maxWidth());
            this.text.setTextColor(chatStyle.textColor(isSender));
            // The style's value is read as pixels here, whereas the one-argument setTextSize would
            // treat it as scaled pixels.
            this.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, chatStyle.textSize(isSender));
            // Passing the current typeface keeps the font family and changes only its style, such
            // as bold or italic.
            this.text.setTypeface(this.text.getTypeface(), chatStyle.textStyle(isSender));
            this.text.setAutoLinkMask(chatStyle.getAutoLinkMask());
            this.text.setLinkTextColor(chatStyle.linkTextColor(isSender));
            // Called after the auto-link mask and link colour are set on the same view.
            configureLinksBehavior(this.text);
        }
    }

    public static BaseMessageViewHolder getHolder(ViewGroup parent, @LayoutRes int layout,
                                                  int viewType, ChatStyleConfig styleConfig) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        TextMessageViewHolder textMessageViewHolder = new TextMessageViewHolder(view, viewType);
        return textMessageViewHolder.handelApplyStyle(styleConfig);
    }
}
