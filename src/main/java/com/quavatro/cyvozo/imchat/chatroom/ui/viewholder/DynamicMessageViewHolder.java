/*
 * Shows a shared feed post as a quote view. After the common bind, it parses the message's dynamic
 * JSON into IMChatMessageDynamicContent and hands it to that view. The quote view's background is
 * chosen once in the constructor from isSender. isSender cannot change for the holder, so binding
 * never touches the background. No styling is added beyond the base.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageDynamicContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageContent;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatFeedQuoteView;
import com.quavatro.cyvozo.imchat.utils.NullUtils;
import com.quavatro.cyvozo.json.JsonUtils;

/**
 * Dynamic (feed) message view holder.
 */
public class DynamicMessageViewHolder<MESSAGE extends UiMessageContent.DynamicMessage>
        extends BaseMessageViewHolder<MESSAGE> {

    IMChatFeedQuoteView feedCenterView;

    public DynamicMessageViewHolder(View itemView, int msgOwner) {
        super(itemView, msgOwner);
        feedCenterView = itemView.findViewById(R.id.chatFeedView);
        // Own and received posts use different backgrounds. A layout without chatFeedView would
        // fail here, since this lookup is not null-checked.
        if (isSender) {
            feedCenterView.setBackgroundResource(R.drawable.imchat_latest_feed_center_out_bg);
        } else {
            feedCenterView.setBackgroundResource(R.drawable.imchat_latest_feed_center_in_bg);
        }

    }

    @Override
    public void onBind(MESSAGE message,
                       View.OnLongClickListener mLongClickListener,
                       boolean showTime) {
        super.onBind(message,
                mLongClickListener,
                showTime);
        // Empty or unparsable content leaves the quote view with whatever data it last held.
        if (!StringUtils.isEmpty(message.getDynamicContent())) {
            IMChatMessageDynamicContent content = JsonUtils.fromJson(message.getDynamicContent(), IMChatMessageDynamicContent.class);
            if (content != null) {
                feedCenterView.setFeedData(content);
            }
        }
        if(!NullUtils.isNull(time)) {
            time.setOnLongClickListener(mLongClickListener);
        }
    }

    /**
     * Final, and adds nothing beyond the shared styling.
     */
    @Override
    public final void applyStyle(ChatStyleConfig styleConfig) {
        super.applyStyle(styleConfig);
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
        return new DynamicMessageViewHolder(view, msgOwner).handelApplyStyle(styleConfig);
    }
}
