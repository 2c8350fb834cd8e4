/*
 * Renders a system message as text with tappable phrases. The action in the message JSON supplies
 * the full text, a list of phrases to highlight, a colour, and parallel URL and type-tag lists
 * matched to the phrases by position. Each phrase found in the text gets a clickable span. On a
 * tap, that span routes the URL at the phrase's index through the scheme router, using the "mess"
 * source and the tag at the same index. The text view uses a link movement method so the spans can
 * receive taps.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui.viewholder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.call.guard.CallGuard;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.ui2.ChatSchemeRouter;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageSystemMsgContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.UiMessageContent;
import com.quavatro.cyvozo.json.JsonUtils;

/**
 * 系统消息
 */

public class PushCenterSystemViewHolder<MESSAGE extends UiMessageContent.SystemMessage> extends BaseMessageViewHolder<MESSAGE>{

    private TextView tv_content;
    private String mLinkUrl;

    public PushCenterSystemViewHolder(View view) {
        super(view);
        tv_content = view.findViewById(R.id.tv_content);
        // Without this movement method, ClickableSpan.onClick would not fire when the text is
        // tapped.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override public void onBind(MESSAGE data, View.OnLongClickListener clickListener, boolean showTime) {
        super.onBind(data, clickListener, showTime);
        mLinkUrl = null;
        if (!StringUtils.isEmpty(data.getSystemMsgContent())) {
            IMChatMessageSystemMsgContent messageSystemMsgContent = JsonUtils.fromJson(data.getSystemMsgContent(), IMChatMessageSystemMsgContent.class);
            if (messageSystemMsgContent != null){
                // Without an action there is nothing to show, and the method returns before
                // touching the text view.
                if (null == messageSystemMsgContent.action) return;
                final IMChatMessageSystemMsgContent.Action action = messageSystemMsgContent.action;
                // action.text is the base string, and every phrase is searched for inside it.
                SpannableString res = new SpannableString(action.text);

                if (!CollectionUtils.isEmpty(action.tips)) {
                    for (int i = 0; i < action.tips.size(); i++) {
                        // Copied into a final local so the anonymous span keeps its own index
                        // after the loop moves on.
                        final int spanIndex = i;
                        // indexOf finds only the first occurrence, so a repeated phrase is linked
                        // once. For example, text "see rules and rules" with tip "rules" spans
                        // from 4 to 4 + 5 = 9.
                        int startIndex = action.text.indexOf(action.tips.get(spanIndex));
                        // A phrase missing from the text gets no span but still keeps its index
                        // for the URL and tag lookup, so later phrases stay aligned with their
                        // lists.
                        if (startIndex < 0) continue;
                        int endIndex = startIndex + action.tips.get(spanIndex).length();
                        ClickableSpan clickSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {

                                // A tap does nothing when there is no URL at this phrase's index.
                                if (!CollectionUtils.isEmpty(action.url) && action.url.size() > spanIndex) {
                                    // When the call guard blocks, taps on phrases with a non-empty
                                    // URL are ignored.
                                    if (!TextUtils.isEmpty(action.url.get(spanIndex)) && CallGuard.isEmojiBlocked())
                                        return;
                                    String tag = "";
                                    // A missing or too-short type list yields an empty tag instead
                                    // of an index error. For example, index 2 with a two-element
                                    // type list gives "".
                                    if (CollectionUtils.isEmpty(action.type)
                                        || action
                                        .type.size() <= spanIndex) {
                                        tag = "";
                                    } else {
                                        tag = action.type.get(spanIndex);
                                    }
                                    ChatSchemeRouter.handleScheme(action.url.get(spanIndex),
                                        PushCenterSystemViewHolder.this.itemView, "mess", tag);
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                // Every span is coloured with the single action colour string when it
                                // parses, and the underline is removed.
                                if (!TextUtils.isEmpty(action.tic)) {
                                    try {
                                        ds.setColor(Color.parseColor(action.tic));
                                    } catch (IllegalArgumentException ignored) {
                                    }
                                }
                                ds.setUnderlineText(false);
                            }
                        };
                        // Inclusive at both ends, so text later inserted at either edge of the
                        // phrase joins the span.
                        res.setSpan(clickSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }

                tv_content.setText(res);
            }
        }

    }
    public static BaseMessageViewHolder getHolder(ViewGroup parent,
                                                  @LayoutRes int layout, ChatStyleConfig style) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        PushCenterSystemViewHolder feedMessageViewHolder = new PushCenterSystemViewHolder(view);
        return feedMessageViewHolder.handelApplyStyle(style);
    }
}
