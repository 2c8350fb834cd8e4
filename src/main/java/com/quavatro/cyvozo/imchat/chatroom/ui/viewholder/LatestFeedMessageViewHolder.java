/*
 * Shows a latest-feed reminder. The message's feed JSON is parsed as a general chat content
 * object, and its feed-remind part is handed to a quote view. The inherited time view also gets
 * the caller's long-click listener. The quote view's background is fixed in the constructor rather
 * than taken from the chat style, and applyStyle only defers to the base class.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageDynamicContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageContent;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatFeedQuoteView;
import com.quavatro.cyvozo.imchat.utils.NullUtils;
import com.quavatro.cyvozo.json.JsonUtils;

public class LatestFeedMessageViewHolder<MESSAGE extends UiMessageContent.FeedRemindMessage> extends BaseMessageViewHolder<MESSAGE> {

    IMChatFeedQuoteView feedCenterView;

    public LatestFeedMessageViewHolder(View view) {
        super(view);
        // The layout must contain this id, because the view is used here and in onBind without a
        // null check.
        feedCenterView = view.findViewById(R.id.chatFeedView);
        // This fixed drawable is the only background the quote view gets, since applyStyle adds
        // nothing.
        feedCenterView.setBackgroundResource(R.drawable.imchat_latest_feed_center_in_bg);
    }

    @Override public void onBind(MESSAGE data, View.OnLongClickListener clickListener, boolean showTime) {
        super.onBind(data, clickListener, showTime);
        // Parsing is skipped for empty feed content, and a JSON result of null is skipped as well.
        if (!StringUtils.isEmpty(data.getLatestFeedContent())) {
            IMChatContent messageDynamicContent = JsonUtils.fromJson(data.getLatestFeedContent(), IMChatContent.class);
            if (messageDynamicContent != null) {
                IMChatMessageDynamicContent content = messageDynamicContent.getFeedRemind_Conent();
                feedCenterView.setFeedData(content);
            }
        }


        // A long press on the timestamp goes to the same listener the caller passed for the rest
        // of the item.
        if (!NullUtils.isNull(time)) {
            this.time.setOnLongClickListener(clickListener);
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
        LatestFeedMessageViewHolder feedMessageViewHolder = new LatestFeedMessageViewHolder(view);
        return feedMessageViewHolder.handelApplyStyle(style);
    }
}
