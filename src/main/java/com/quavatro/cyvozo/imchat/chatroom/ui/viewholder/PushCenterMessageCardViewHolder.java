/*
 * Shows a push-centre card. onBind parses the card JSON, stores its link in mLinkUrl, loads a
 * cover image sized from the screen width, and fills the description and tip texts. The item click
 * listener is set once in the constructor and reads mLinkUrl at click time, so it opens the link
 * of the card currently bound to this reused holder. On a click, the call guard is checked first.
 * Then a tracking event is sent, and only after that are fast repeat clicks and empty links
 * dropped before the URL is routed with the "private_msg" source.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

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
import com.quavatro.cyvozo.imchat.track.TrackSender;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessActivity;

/**
 * 卡片消息item
 */

public class PushCenterMessageCardViewHolder<MESSAGE extends UiMessageContent.CardMessage> extends BaseMessageViewHolder<MESSAGE> {
    private SimpleDraweeView mCoverView;
    private TextView mDescView;
    private TextView mTipView;
    /**
     * Shared between onBind and the click listener. Null or empty means a click opens nothing.
     */
    private String mLinkUrl;

    public PushCenterMessageCardViewHolder(View itemView) {
        super(itemView);
        mCoverView = itemView.findViewById(R.id.view_cover);
        mDescView = itemView.findViewById(R.id.view_desc);
        mTipView = itemView.findViewById(R.id.view_tip);
        itemView.setOnClickListener(v -> {
            // When the guard blocks, nothing happens at all, not even tracking.
            if (CallGuard.isGiftBlocked()) return;
            // Tracking runs before the fast-click check, so a tap dropped as a fast click is still
            // tracked.
            trackClick();
            if (ClickUtils.isFastClick(v)) return;
            if (TextUtils.isEmpty(mLinkUrl)) return;
            AppUtils2.openRouter(AppContext.getContext(), mLinkUrl, "private_msg");
        });
    }

    /**
     * Sends one activity tracking event carrying the current link, which is null when the bound
     * card had none.
     */
    private void trackClick() {
        IKLog.verbose("PushCenterMessageCardViewHolder: mLinkUrl:" + mLinkUrl);
        TrackMessActivity track = new TrackMessActivity();
        track.url = mLinkUrl;
        TrackSender.send(track);
    }

    @Override public void onBind(MESSAGE data, View.OnLongClickListener clickListener, boolean showTime) {
        super.onBind(data, clickListener, showTime);
        // Reset before parsing, so a reused holder does not open the previous card's link when the
        // new content is empty or has no card part.
        mLinkUrl = null;
        if (!StringUtils.isEmpty(data.getCardContent())) {
            IMChatContent messageCardContent = JsonUtils.fromJson(data.getCardContent(), IMChatContent.class);
            if (messageCardContent != null && messageCardContent.getCard_content() != null) {
                IMChatMessageCardContent card_content = messageCardContent.getCard_content();
                mLinkUrl = card_content.url;
                //png 图片宽度/344 = 高度/100
                int screenWidth = DensityUtils.getScreenWidth(AppContext.getContext())/2;
                ImageLoader2.loadImage(card_content.img_url, mCoverView, R.drawable.default_room, screenWidth, (int)(screenWidth * 1f/3.44f));
                String content;
                content = IMChatMessageCardContent.getContent(card_content.content, card_content.text);
                mDescView.setText(content);
                // Falls back to a fixed label when the card has no tip.
                mTipView.setText(TextUtils.isEmpty(card_content.tip) ? "查看详情" : card_content.tip);
                // The long-press listener is attached only when a card part was parsed.
                this.itemView.setOnLongClickListener(clickListener);
            }
        }
    }

    public static BaseMessageViewHolder getHolder(ViewGroup parent,
                                                  @LayoutRes int layout,
                                                  ChatStyleConfig style) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        PushCenterMessageCardViewHolder feedMessageViewHolder = new PushCenterMessageCardViewHolder(view);
        return feedMessageViewHolder.handelApplyStyle(style);
    }
}
