/*
 * Renders the FM room's public chat as a list of PublicMessage items, with an optional header slot
 * and footer slot. getItemCount adds one for each slot present, and toDataPosition shifts list
 * positions back into data indexes. getItemViewType maps each message to a view type, which
 * onCreateBaseViewHolder turns into a text, user or gift holder. bindItem skips the header and
 * footer, binds each message through its holder, and shows an error text when binding throws. Gift
 * rows load their image asynchronously and draw only once the image span is ready and the holder
 * still shows the same message.
 */
package com.quavatro.cyvozo.business.fmroom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.sendgift.entity.ServerGiftModel;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.recycleview.adapter.BaseRecyclerAdapter;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.fmroom.dialog.user_info.view.FMUserInfoDialog;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.widget.CustomTypefaceSpan;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.PublicMessageSpanUtil;
import com.quavatro.cyvozo.common.widget.delegate.PartClickMovementMethod;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.PublicMessageViewHolder;
import com.quavatro.cyvozo.mechanism.chatter.util.PublicMessageRenderer;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

public class FmChatterAdapter extends BaseRecyclerAdapter {

    /**
     * These public fields are read each time a holder is created, so a change affects only holders
     * created afterwards. The default layout backs text and gift rows, and the public-message
     * layout backs user rows.
     */
    public int defaultLayoutRes = R.layout.fm_chat_cell_default;
    public int publicMessageLayoutRes = R.layout.fm_chat_cell_public_message;

    /**
     * A non-null header or footer takes position 0 or the last position. Here their presence
     * changes only counts, positions and view types.
     */
    private View headerView;
    private View footerView;

    /**
     * Passed unchanged to every user and gift holder when it is created.
     */
    private String roomId;
    private RoomUserInfoBaseDialog.UserInfoDialogListener userInfoListener;
    /**
     * Loaded once per adapter and shared by all gift holders for the count label. GiftViewHolder
     * handles a null value by leaving the default font.
     */
    private Typeface giftTypeface;

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public FmChatterAdapter(Context context) {
        super(context);
        giftTypeface =
                ServiceLocator.getInstance()
                        .getService(TypefaceService.class)
                        .loadTypeface(context.getAssets(), "DINNextW1GNum-BoldItalic.ttf");
    }

    /**
     * Drops the footer first, so the count no longer includes it before the base list is emptied.
     */
    @Override public void removeAll() {
        removeFooter();
        super.removeAll();
    }

    /**
     * Refreshes only when a footer existed.
     */
    public void removeFooter() {
        if (footerView != null) {
            footerView = null;
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the message through List.remove and then refreshes the whole list. An empty or null
     * list is left alone, and removing an absent message still triggers a refresh.
     */
    public void removeMessage(PublicMessage message) {
        if (!CollectionUtils.isEmpty(data)) {
            data.remove(message);
            notifyDataSetChanged();
        }
    }

    /**
     * Maps an adapter position to a data index: with a header, position 3 becomes 2. With a
     * header, position 0 would give -1, so 0 is returned instead.
     */
    private int toDataPosition(int position) {
        int dataPosition = position;
        if (headerView != null) {
            dataPosition--;
        }
        return dataPosition >= 0 ? dataPosition : position;
    }

    /**
     * The header gives -1 and the footer -2, checked before any data lookup. User messages (type
     * 1) are split further by msg_type. Every other message returns its own type, for example 8
     * for gifts, which onCreateBaseViewHolder uses directly.
     */
    @Override public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return -1;
        }
        if (footerView != null && position == getItemCount() - 1) {
            return -2;
        }

        // Empty data gives type 0, which produces a text holder.
        if (CollectionUtils.isEmpty(getData())) {
            return 0;
        }

        PublicMessage message = (PublicMessage) getItem(toDataPosition(position));
        if (message == null) {
            return 0;
        }
        if (message.type == 1) {
            // 对于用户消息，需要根据 msg_type 判断
            return getMessageType(message);
        }

        return message.type;
    }

    /**
     * msg_type 1 maps to -3 and msg_type 3 maps to -4, and onCreateBaseViewHolder sends both to a
     * text holder. Any other msg_type keeps type 1 and gets a user holder.
     */
    private int getMessageType(PublicMessage message) {
        if (message == null) {
            return 0;
        }

        switch (message.msg_type) {
            case 1: {
                return -3;
            }
            case 3: {
                return -4;
            }
            default: {
                return 1;
            }
        }
    }

    /**
     * For example, 5 messages with both a header and a footer give a count of 7.
     */
    @Override public int getItemCount() {
        int count = super.getItemCount();
        if (headerView != null) {
            count++;
        }
        if (footerView != null) {
            count++;
        }
        return count;
    }

    /**
     * Only types 1, 3 and 8 are named. Header, footer, empty data and the -3 and -4 user subtypes
     * all reach default and get a text holder.
     */
    @Override public ItemViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                return new UserMessageViewHolder(inflateView(parent, publicMessageLayoutRes),
                        roomId, userInfoListener);
            }
            case 3: {
                return new TextMessageViewHolder(inflateView(parent, defaultLayoutRes));
            }
            case 8: {
                return new GiftViewHolder(inflateView(parent, defaultLayoutRes), roomId,
                        giftTypeface);
            }
            default: {
                return new TextMessageViewHolder(inflateView(parent, defaultLayoutRes));
            }
        }
    }

    private View inflateView(ViewGroup parent, int layoutRes) {
        return mInflater.inflate(layoutRes, parent, false);
    }

    /**
     * Header and footer positions return before any binding. Data is read at the shifted index,
     * and the holder receives that index rather than the adapter position.
     */
    public void bindItem(ItemViewHolder viewHolder, int position) {
        try {
            if (getItemViewType(position) == -1
                    || getItemViewType(position) == -2) {
                return;
            }

            if (viewHolder == null || CollectionUtils.isEmpty(getData())) {
                return;
            }
            viewHolder.bindData(getData().get(toDataPosition(position)), toDataPosition(position));
        } catch (Exception e) {
            e.printStackTrace();
            if (getData().get(toDataPosition(position)) instanceof PublicMessage) {
                View view = viewHolder.itemView;
                if (view == null) {
                    return;
                }

                TextView contentView = (TextView) view.findViewById(R.id.txt_chat_content);
                if (contentView == null) {
                    return;
                }
                contentView.setText(AppContext.getResources()
                        .getString(R.string.public_message_content_error));
            }
        }
    }

    public void setUserInfoListener(RoomUserInfoBaseDialog.UserInfoDialogListener listener) {
        this.userInfoListener = listener;
    }

    @Override public void clear() {
        super.clear();
    }

    /**
     * Plain text row with an empty click handler; long press returns true, which consumes the
     * press.
     */
    static class TextMessageViewHolder extends PublicMessageViewHolder {

        public TextMessageViewHolder(View itemView) {
            super(itemView);
        }

        @Override protected void initItemViews() {
            super.initItemViews();
        }

        @Override public void bindData(PublicMessage itemData, int position) {
            super.bindData(itemData, position);
            if (publicMessage == null) {
                return;
            }

            String content = itemData.content;
            // Content containing "http" turns on web autolinks with a link movement method and is
            // rendered in gray through the span helper. Otherwise the autolink mask is reset to 0,
            // because a recycled holder may still carry it, and the content is built with the
            // normal nick color.
            if (!TextUtils.isEmpty(content) && (
                    content.contains("http") || content.contains("https"))) {
                contentView.setAutoLinkMask(Linkify.WEB_URLS);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                PublicMessageSpanUtil.setTextWithLinks(itemData, getContext(), contentView,
                        content, 0, content.length(), resolveColor(R.color.public_message_gray),
                        false, getTextSize());
            } else {
                contentView.setAutoLinkMask(0);
                buildContent(builder -> setContent(builder), false, true,
                        resolveColor(R.color.fm_chat_nick_normal));
            }
        }

        @Override public void onClick(View v) {
        }

        @Override public boolean onLongClick(View v) {
            return true;
        }

        private void setContent(SpannableStringBuilder builder) {
            contentView.setText(builder);
        }
    }

    /**
     * User chat row: the content view is clickable and opens the sender's info dialog.
     */
    static class UserMessageViewHolder extends PublicMessageViewHolder {

        UserMessageViewHolder(View itemView, String roomId,
                              RoomUserInfoBaseDialog.UserInfoDialogListener userInfoListener) {
            super(itemView, roomId);
            this.userInfoListener = userInfoListener;
        }

        @Override protected void initItemViews() {
            super.initItemViews();
        }

        @Override public void bindData(PublicMessage itemData, int position) {
            super.bindData(itemData, position);
            if (publicMessage == null) {
                return;
            }

            contentView.setOnClickListener(this);
            buildContent(builder -> setContent(builder), true, true, 0);
        }

        private void setContent(SpannableStringBuilder builder) {
            // PartClickMovementMethod dispatches taps to clickable spans inside the text.
            contentView.setMovementMethod(PartClickMovementMethod.getInstance());
            contentView.setText(builder);
        }

        /**
         * Runs the base click first, then opens the FM user info dialog with the sender and the
         * anonymity flag and text. Without a current live, no dialog opens.
         */
        @Override public void onClick(View v) {
            super.onClick(v);

            LiveModel liveModel = RoomManager.ins().currentLive;
            if (liveModel == null) {
                return;
            }

            FMUserInfoDialog dialog = new FMUserInfoDialog(getContext());
            dialog.setUserData(publicMessage.fromUser, liveModel, publicMessage.anonymous,
                    publicMessage.anonymous_text, 3);

            dialog.show();
        }

        @Override public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * Gift row built from the message text, the gift image span and an "x" count; the text and
     * count are drawn in the gift-number color.
     */
    static class GiftViewHolder extends PublicMessageViewHolder {
        private final Typeface typeface;

        GiftViewHolder(View itemView, String roomId, Typeface typeface) {
            super(itemView, roomId);
            this.typeface = typeface;
        }

        @Override protected void initItemViews() {
            super.initItemViews();
        }

        @Override public void bindData(PublicMessage itemData, int position) {
            super.bindData(itemData, position);
            // publicMessage is reassigned after the base bind, so the identity check in the
            // callback compares against this item.
            publicMessage = itemData;
            if (publicMessage == null || publicMessage.gift == null) {
                return;
            }

            // The bind time is the key for this request in pendingCallbacks. The entry is removed
            // when the span arrives for the same message.
            final long startTime = System.currentTimeMillis();
            PublicMessageRenderer.SpannableResultListener listener = new PublicMessageRenderer.SpannableResultListener() {
                @Override public void onSpannableReady(final SpannableString span, PublicMessage messageData) {
                    // By the time the image is ready, a recycled holder may show another message,
                    // so a result for any other message is dropped.
                    if (messageData != publicMessage) {
                        //holder 已经重用了
                        return;
                    }
                    buildContent(builder -> appendToBuilder(span, builder), false, false, 0);
                    pendingCallbacks.remove(startTime);
                }

                // The order is content, space, image, space, count. A null part is skipped, but
                // both spaces are always added.
                private void appendToBuilder(SpannableString span, SpannableStringBuilder builder) {
                    SpannableString contentSpan = buildContentSpan(publicMessage);
                    if (contentSpan != null) {
                        builder.append(contentSpan);
                    }
                    builder.append(" ");
                    builder.append(span);       // 图片
                    builder.append(" ");
                    SpannableString giftSpan = buildGiftSpan(publicMessage.gift, typeface);
                    if (giftSpan != null) {
                        builder.append(giftSpan);   // 礼物
                    }
                    contentView.setText(builder);
                }
            };
            pendingCallbacks.put(startTime, listener);
            // Requests a 20dp by 20dp image span. The row's text is set only in the callback.
            PublicMessageRenderer.buildGiftSpan(publicMessage,
                    DensityUtils.dpToPx(getContext(), 20.0F),
                    DensityUtils.dpToPx(getContext(), 20.0F), listener);
        }

        /**
         * Wraps the whole content in a ClickableSpan with an empty onClick, used only to recolor
         * the text and remove the underline.
         */
        private SpannableString buildContentSpan(PublicMessage messageData) {
            if (messageData == null) {
                return null;
            }
            SpannableString span = new SpannableString(messageData.content);
            span.setSpan(new ClickableSpan() {
                @Override public void onClick(View widget) {
                }

                @Override public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(resolveColor(R.color.fm_chatter_gift_num));
                    ds.setUnderlineText(false);
                }
            }, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }

        /**
         * Builds the count label from gift.seq, so seq 5 gives "x5". The custom typeface is added
         * only when it loaded.
         */
        private SpannableString buildGiftSpan(ServerGiftModel gift, Typeface typeface) {
            if (gift == null) {
                return null;
            }
            SpannableString span = new SpannableString("x" + gift.seq);
            span.setSpan(new ClickableSpan() {

                @Override public void onClick(View widget) {
                }

                @Override public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(resolveColor(R.color.fm_chatter_gift_num));
                    ds.setUnderlineText(false);
                }
            }, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (typeface != null) {
                span.setSpan(new CustomTypefaceSpan(typeface), 0, span.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return span;
        }
    }
}
