/*
 * Binds a voice-call record. The bubble mirrors the selection state and takes the long-press
 * listener. The call JSON supplies an optional caption and an optional icon, and each is shown
 * only when its field is non-empty and hidden otherwise. Each view lookup may yield null, so every
 * use is checked first. applyStyle sets only the horizontal bubble padding from the chat style and
 * forces top and bottom padding to zero.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageVoiceContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageContent;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class VoiceCallMessageViewHolder<MESSAGE extends UiMessageContent.VoiceCallMessage> extends BaseMessageViewHolder<MESSAGE> {
    protected TextView text;
    protected SimpleDraweeView call_icon;

    protected ViewGroup bubble;

    public VoiceCallMessageViewHolder(View view, int viewType) {
        super(view, viewType);
        bubble = view.findViewById(R.id.call_bubble);
        text = view.findViewById(R.id.messageText);
        call_icon = view.findViewById(R.id.call_icon);
    }

    @Override public void onBind(MESSAGE data, View.OnLongClickListener clickListener, boolean showTime) {
        super.onBind(data, clickListener, showTime);
        if (bubble != null) {
            // Refreshed on every bind because holders are reused across rows with different
            // selection states.
            bubble.setSelected(isSelected());
            bubble.setOnLongClickListener(clickListener);
        }
        // Parsing is skipped for empty call content, and a null parse result skips both the text
        // and the icon steps.
        if (!StringUtils.isEmpty(data.getVoiceCallContent())) {
            IMChatMessageVoiceContent messageVoiceContent = JsonUtils.fromJson(data.getVoiceCallContent(), IMChatMessageVoiceContent.class);
            if (messageVoiceContent != null) {
                if (text != null) {
                    // Uses GONE instead of empty text, so the view takes no space in the bubble.
                    if (!TextUtils.isEmpty(messageVoiceContent.content)) {
                        text.setText(messageVoiceContent.content);
                        text.setVisibility(View.VISIBLE);
                    } else {
                        text.setVisibility(View.GONE);
                    }
                }

                if (call_icon != null) {
                    if (!TextUtils.isEmpty(messageVoiceContent.icon)) {
                        // Loads the icon at 23 by 23, with the default head drawable as the
                        // placeholder.
                        ImageLoader2.loadImage(messageVoiceContent.icon,
                                call_icon, R.drawable.default_head, 23, 23);
                        call_icon.setVisibility(View.VISIBLE);
                    } else {
                        // Hidden when there is no icon URL, so a reused holder does not keep
                        // showing an icon from an earlier row.
                        call_icon.setVisibility(View.GONE);
                    }
                }
            }
        }


    }

    @Override
    public void applyStyle(ChatStyleConfig chatStyle) {
        super.applyStyle(chatStyle);
        if (bubble != null) {
            // Vertical padding is forced to zero, replacing whatever the layout declared.
            bubble.setPadding(chatStyle.callPaddingLeft(), 0,
                    chatStyle.callPaddingRight(), 0);
        }
    }

    public static BaseMessageViewHolder getHolder(ViewGroup parent,
                                                  @LayoutRes int layout,
                                                  int viewType,
                                                  ChatStyleConfig styleConfig) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        VoiceCallMessageViewHolder voiceCallMessageViewHolder = new VoiceCallMessageViewHolder(view, viewType);
        return voiceCallMessageViewHolder.handelApplyStyle(styleConfig);
    }
}
