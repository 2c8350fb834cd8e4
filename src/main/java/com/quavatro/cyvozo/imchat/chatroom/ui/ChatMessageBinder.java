/*
 * Binds chat-room message data onto row views and loads gift pictures. bindGiftMessage parses the
 * message's JSON content and fills the title, count and price texts. It then passes the gift's
 * resource id to loadGiftImage, which resolves it through GiftResourceManager and loads the
 * picture asynchronously. Each load's subscription goes into the caller's CompositeSubscription so
 * the caller can cancel pending loads together. bindMessage handles ordinary text messages and
 * their direction-dependent style icon, and setRightMarginByVisibility adjusts a content view's
 * margin from whether an icon view is showing.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftResourceManager;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatroom.domain.style.ChatStyleConfig;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatMessage2;
import com.quavatro.cyvozo.imchat.chatroom.entity.ChatUser2;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageGiftContent;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ChatMessageBinder {

    /**
     * Does nothing when view is null. Otherwise it subscribes to the resource lookup for resId,
     * and on each emitted model loads model.pic into view at width by height with a transparent
     * placeholder. A null model loads nothing.
     */
    public static void loadGiftImage(final SimpleDraweeView view, int resId, final int width, final int height, CompositeSubscription compositeSubscription) {
        if (view != null) {
            Subscription subscription = GiftResourceManager.getInstance().loadResource(resId).subscribe(new DefaultSubscriber("getGiftResourceModelObs error") {
                @Override
                public void onNext(Object o) {
                    GiftResourceModel model = (GiftResourceModel) o;
                    showGift(model);
                }

                public void showGift(GiftResourceModel model) {
                    if (model != null) {
                        ImageLoader2.loadImage(model.pic, view, R.color.transparent, width, height);
                    }
                }
            });
            // Registering the subscription lets whoever owns compositeSubscription unsubscribe all
            // pending gift loads at once. With a null composite the subscription is not tracked
            // here.
            if (compositeSubscription != null) compositeSubscription.add(subscription);
        }
    }

    /**
     * 绑定里的礼物信息
     */
    public static void bindGiftMessage(String outContent, boolean income, SimpleDraweeView giftIV, TextView titleTv, TextView countTv, TextView inkeBillTv, CompositeSubscription compositeSubscription, ChatUser2 chatUser) {
        // Empty content, or JSON that parses to null, leaves every view untouched.
        if (!TextUtils.isEmpty(outContent)) {
            IMChatContent chatMessageContent = JsonUtils.fromJson(outContent, IMChatContent.class);
            if (chatMessageContent != null) {
                IMChatMessageGiftContent giftContent = chatMessageContent.getGift_content();
                titleTv.setText(chatUser.getName());
                // A sequence below 1 is shown as 1. For example seq 0 gives "1个" plus the gift
                // name, and seq 12 gives "12个" plus the gift name.
                int count = Math.max(1, giftContent.seq);
                String countStr = Integer.toString(count);
                String countName = countStr + "个" + giftContent.gift_name;
                SpannableString spannableString = new SpannableString(countName);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFFFFC946);
                // Only the leading digits get the color span, since it ends at countStr.length():
                // 2 characters for "12". INCLUSIVE_EXCLUSIVE means text inserted at the start
                // would take the color but text inserted at the end would not.
                spannableString.setSpan(foregroundColorSpan, 0, countStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                countTv.setText(spannableString);
                boolean isIncome = income;
                String priceStr = "";
                // An incoming gift shows the point value through str_inke_bill. An outgoing gift
                // shows the experience value, plus " +" and the income text when that text is
                // non-empty.
                if (isIncome) {
                    priceStr = AppContext.getString(R.string.str_inke_bill, giftContent.point);
                } else {
                    String incomStText = chatMessageContent.getIncom_Content().text;
                    priceStr = AppContext.getString(R.string.str_experience, giftContent.exp);
                    if (!TextUtils.isEmpty(incomStText)) {
                        priceStr += " +" + incomStText;
                    }
                }
                inkeBillTv.setText(priceStr);
                // The same configured size is used for both width and height, so the gift image is
                // requested square.
                loadGiftImage(giftIV, giftContent.res_id, ChatStyleConfig.getGiftImageSize(), ChatStyleConfig.getGiftImageSize(), compositeSubscription);
            }
        }
    }

    /**
     * Sets the selected state, message text and long-press listener, and shows or hides the style
     * icon. Each target view may be null and is then skipped. A null message changes nothing.
     */
    public static <MESSAGE extends ChatMessage2> void bindMessage(ViewGroup contentContainer, TextView messageTextView, SimpleDraweeView styleView, MESSAGE message, View.OnLongClickListener longClickListener, boolean isOutgoing, boolean selected) {
        if (message != null) {
            if (contentContainer != null) {
                contentContainer.setSelected(selected);
            }
            if (messageTextView != null) {
                messageTextView.setText(message.getMsgUiText());
                messageTextView.setOnLongClickListener(longClickListener);
            }
            IMChatContent imChatContent = message.getIMChatContent();
            if (styleView != null) {
                if (imChatContent != null && imChatContent.style != null) {
                    String iconUrl = "";
                    // Outgoing messages use out_icon and incoming messages use in_icon. A missing
                    // style or an empty URL hides the icon, so a recycled row does not keep a
                    // stale icon.
                    if (isOutgoing) {
                        iconUrl = imChatContent.style.out_icon;
                    } else {
                        iconUrl = imChatContent.style.in_icon;
                    }
                    if (TextUtils.isEmpty(iconUrl)) {
                        styleView.setVisibility(View.GONE);
                    } else {
                        ImageLoader2.loadImage(iconUrl, styleView);
                        styleView.setVisibility(View.VISIBLE);
                    }
                } else {
                    styleView.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void setRightMarginByVisibility(View contentView, View iconView) {
        if (contentView != null && iconView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            // The margin is 6dp while the icon is visible and 40dp when it is invisible or gone.
            // The layout params are changed in place, and the cast assumes contentView's parent
            // supplies MarginLayoutParams.
            if (iconView.getVisibility() == View.VISIBLE) {
                layoutParams.rightMargin = (int) AndroidUnit.DP.toPx(6);
            } else {
                layoutParams.rightMargin = (int) AndroidUnit.DP.toPx(40);
            }
        }
    }

}
