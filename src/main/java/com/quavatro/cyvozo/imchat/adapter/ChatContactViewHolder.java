/*
 * Binds one chat contact row: user details, an unread badge, a red packet icon that wobbles while
 * active, a subtitle built from the last message, and a time line with an optional distance.
 * bindData stores the entity and position that the click listeners later report. It then starts an
 * asynchronous last-message fetch keyed by the contact's hash and binds the user, unread count and
 * red packet at once. When the last message arrives, it feeds bindLastMsg, which styles a notice
 * prefix and the message text and may append a gift icon, and it feeds bindDistance. Subclasses
 * extend the row through protected hooks.
 */
package com.quavatro.cyvozo.imchat.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.chatdata.entity.IChatContact;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftResourceManager;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.text.StyledText;
import com.quavatro.cyvozo.business.dynamic.base.util.DynamicUtils;
import com.quavatro.cyvozo.business.user.edit.main.view.RealPersonLogoView;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContentLastMsg;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatExtraEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageCardContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatMessageGiftContent;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatUserEntity;
import com.quavatro.cyvozo.increase.view.GenderAgeView;
import com.quavatro.cyvozo.imchat.listener.ContactItemListener;
import com.quavatro.cyvozo.imchat.utils.ImageLoaderUtils;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * Des: 聊天基础的holder 可继承
 */


public class ChatContactViewHolder extends ItemViewHolder<IMChatCommonEntity> {

    public int initialHash = -2147483647;
    /**
     * Set from the entity on every bind before the null check, so it is null after a bind that
     * found no user.
     */
    protected IMChatUserEntity chatUser;
    /**
     * Written only by the last-message callback. It keeps its value from the previous bind until a
     * matching callback arrives.
     */
    protected IMChatContentLastMsg lastMsg;
    /**
     * The entity reported to click listeners, and the reference whose hash the last-message
     * callback checks against.
     */
    public IMChatCommonEntity contact;
    public int position;
    /**
     * Avatar width and height in pixels, rounded from the portrait_size dimension.
     */
    public final int portraitSize;
    public final int noticeColor;
    public final int normalColor;
    public ContactItemListener clickListener;
    public TextView nickView;
    public RelativeLayout avatarContainer;
    public TextView locationTimeView;
    public View topLayout;
    public TextView labelView;
    public SimpleDraweeView avatarView;
    public GenderAgeView genderAgeView;
    public ImageView levelView;
    public ImageView nobleView;
    public TextView contentView;
    public TextView responseButton;
    public TextView unreadMarkView;
    public ImageView sendFailView;
    public RealPersonLogoView realPersonLogoView;
    public ImageView redPacketView;

    /**
     * Built on first use and then reused. Hiding the icon cancels it but does not release it.
     */
    protected AnimatorSet redPacketAnimator;

    public void setOnItemClickListener(final ContactItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public ChatContactViewHolder(final View itemView, final ContactItemListener listener) {
        super(itemView);
        noticeColor = itemView.getResources().getColor(R.color.msg_notice);
        normalColor = itemView.getResources().getColor(R.color.msg_normal);
        // Adding 0.5 before the int cast rounds a positive size to the nearest pixel: 48.6 becomes
        // 49.1 and then 49, whereas truncation alone would give 48.
        this.portraitSize = (int) (itemView.getResources().getDimension(R.dimen.portrait_size) + 0.5);

        setOnItemClickListener(listener);
        nickView = (TextView) itemView.findViewById(R.id.imchat_common_nick_tv);
        avatarContainer = (RelativeLayout) itemView.findViewById(R.id.avatar_container);
        locationTimeView = (TextView) itemView.findViewById(R.id.location_time_tv);
        topLayout = itemView.findViewById(R.id.top_ll);
        labelView = (TextView) itemView.findViewById(R.id.chat_common_label);
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.common_user_avatar);
        genderAgeView = (GenderAgeView) itemView.findViewById(R.id.gender_age_view);
        levelView = (ImageView) itemView.findViewById(R.id.chat_common_iv_level);
        nobleView = (ImageView) itemView.findViewById(R.id.chat_common_noble_level);
        contentView = (TextView) itemView.findViewById(R.id.imchat_content_tv);
        responseButton = (TextView) itemView.findViewById(R.id.response_btn);
        unreadMarkView = (TextView) itemView.findViewById(R.id.unread_mark_view);
        sendFailView = (ImageView) itemView.findViewById(R.id.imchat_common_send_msg_fail);
        realPersonLogoView = (RealPersonLogoView) itemView.findViewById(R.id.real_person_logo);
        redPacketView = (ImageView) itemView.findViewById(R.id.red_packet_ic);

        genderAgeView.setFemaleResInt(R.drawable.bg_rect_female);
        genderAgeView.setMaleResInt(R.drawable.bg_rect_male);
        genderAgeView.setTextSize(8);


        // Reads contact and position at click time, so the listener gets the entity bound most
        // recently, not the one present at construction.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(
                            itemView,
                            contact,
                            position,
                            getItemViewType());
                }
            }
        });

        // With no listener the long click returns false, so the event is not consumed.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                if (clickListener != null) {
                    return clickListener.onItemLongClick(
                            itemView,
                            contact,
                            position,
                            getItemViewType());
                }
                return false;
            }
        });
    }

    @Override
    public void bindData(final IMChatCommonEntity entity, final int position) {
        // Both early returns run the onBindEmpty hook and leave contact and position as the
        // previous bind set them.
        if (entity == null) {
            onBindEmpty();
            return;
        }

        chatUser = entity.getChat_user_bean();
        if (chatUser == null) {
            onBindEmpty();
            return;
        }

        this.contact = entity;
        this.position = position;

        // The hash of the contact bound now travels with the request. A callback whose hash no
        // longer matches the contact held here, for example after the row was rebound to another
        // entity, is ignored.
        entity.getLast_msg_bean_async(new IMChatCommonEntity.LastMsgCallback() {
            @Override
            public void onLastMsg(final IMChatContentLastMsg lastMsg, final int hash) {
                if (null == contact || hash != contact.hashCode()) {
                    return;
                }
                ChatContactViewHolder.this.lastMsg = lastMsg;
                // A null or unvalued last message only hides the failure icon; the content and
                // time text keep whatever they showed before.
                if (ChatContactViewHolder.this.lastMsg != null && ChatContactViewHolder.this.lastMsg.isValued()) {
                    bindLastMsg(entity, ChatContactViewHolder.this.lastMsg, chatUser);
                    bindDistance(ChatContactViewHolder.this.lastMsg);
                    if(ChatContactViewHolder.this.lastMsg.getStatus() == 5){ //消息状态失败时
                        sendFailView.setVisibility(View.VISIBLE);
                    }else{
                        sendFailView.setVisibility(View.GONE);
                    }
                } else {
                    sendFailView.setVisibility(View.GONE);
                }
                // Runs for every accepted callback, whether or not the message was usable.
                onLastMsgUpdated();
            }
        }, contact.hashCode());
        // These run right after the fetch is started, not in its callback, so the user, badge and
        // red packet are bound even if no last message arrives.
        bindUser(chatUser);
        updateUnreadCount(contact.getUnread_count());
        updateRedPacket(entity.getIMChatExtraEntity());
    }

    private void updateRedPacket(IMChatExtraEntity entity) {
        // Showing the icon starts or restarts the shared animator. Hiding it cancels the animator
        // so the invisible icon stops moving.
        if (hasRedPacket(entity)) {
            redPacketView.setVisibility(View.VISIBLE);
            startRedPacketAnimation();
        } else {
            redPacketView.setVisibility(View.GONE);
            if (redPacketAnimator != null) {
                redPacketAnimator.cancel();
            }
        }
    }

    /**
     * 未结束或未过期
     */
    public boolean hasRedPacket(IMChatExtraEntity entity) {
        // expireAt is in seconds and is converted to milliseconds before it is compared with the
        // clock. A packet counts when it has unreceived shares that have not expired, or when
        // claimed is set whatever the expiry. For example, unrecvCount 2 with expireAt an hour ago
        // gives false unless claimed is true.
        return (entity != null && entity.redPackage != null && ((entity.redPackage.unrecvCount > 0 && TimeUnit.SECONDS.toMillis(entity.redPackage.expireAt) > System.currentTimeMillis()) || entity.redPackage.claimed));
    }

    public static ChatContactViewHolder create(LayoutInflater inflater, ViewGroup parent, ContactItemListener listener) {
        // attachToRoot is false because the RecyclerView adds the item view to its parent itself.
        return new ChatContactViewHolder(
                inflater.inflate(R.layout.imchat_common_item, parent, false),
                listener
        );
    }

    private void startRedPacketAnimation() {
        if (redPacketView != null) {
            // Both animators swing through 0, -10, 10 and 0 (pixels for translation, degrees for
            // rotation) over 600 ms, repeat without end and play together.
            if (redPacketAnimator == null) {

                ObjectAnimator animatorY = ObjectAnimator.ofFloat(redPacketView,View.TRANSLATION_Y,0,-10,10,0);
                animatorY.setDuration(600);
                animatorY.setRepeatCount(ValueAnimator.INFINITE);

                ObjectAnimator animatorRotation = ObjectAnimator.ofFloat(redPacketView,View.ROTATION,0,-10,10,0);
                animatorRotation.setDuration(600);
                animatorRotation.setRepeatCount(ValueAnimator.INFINITE);

                redPacketAnimator = new AnimatorSet();
                redPacketAnimator.playTogether(animatorY,animatorRotation);
                redPacketAnimator.start();
            }else {
                redPacketAnimator.start();
            }
        }
    }

    protected void updateUnreadCount(int unreadCount) {
        // Zero or negative counts hide both the unread badge and the response button.
        if (unreadCount > 0) {
            showUnreadCount(unreadCount);
        } else {
            unreadMarkView.setVisibility(View.GONE);
            responseButton.setVisibility(View.GONE);
        }
    }

    public void bindUser(final IMChatUserEntity chatUser) {
        this.nickView.setText(chatUser.nick);
        bindLevel(chatUser);
        bindNobleIcon(chatUser);
        this.genderAgeView.setGender(chatUser.gender);
        // Age is computed from the birth field, not stored.
        this.genderAgeView.setAge(DynamicUtils.getAgeFromBirthday(chatUser.birth));
        String pic = (chatUser.portrait);
        // Loads the portrait at the rounded square size, with default_head as the placeholder.
        ImageLoader2.loadImage(pic, this.avatarView, R.drawable.default_head, this.portraitSize, this.portraitSize);
    }

    public String buildLastMsgText(String subtitle, IMChatContentLastMsg lastMsg) {
        // Returns an empty string for a null or unvalued message, for types 9 and 10, and for any
        // unlisted type. Types 2, 3, 4 and 99 return the incoming subtitle unchanged.
        if (lastMsg == null || !lastMsg.isValued()) {
            return "";
        }
        try {
            switch (lastMsg.getType()) {
                case 1:     //文字
                    subtitle += lastMsg.getIMChatContent().getText().content;
                    break;
                case 2:
                    subtitle += "";
                    break;
                case 3:
                    subtitle += "";
                    break;
                case 4:
                    subtitle += "";
                    break;
                case 6:     //礼物
                    // The prefix depends on direction: chat_gift_out when this user sent the gift
                    // and chat_gift_in otherwise, followed by the gift name.
                    String prefix = AppContext.getString(lastMsg.isSender()? R.string.chat_gift_out : R.string.chat_gift_in);
                    subtitle += prefix + lastMsg.getIMChatContent().getGift_content().gift_name;
                    break;
                case 7:     //卡片
                    IMChatMessageCardContent contentObj = lastMsg.getIMChatContent().getCard_content();
                    // Falls back to the card title only when the combined content is empty and the
                    // title is not.
                    String content = IMChatMessageCardContent.getContent(contentObj.content, contentObj.text);
                    if(TextUtils.isEmpty(content) && !TextUtils.isEmpty(contentObj.title)){
                        content = contentObj.title;
                    }
                    subtitle += content;
                    break;
                case 9:
                    return "";
                case 10:
                    return "";
                case 99:
                    subtitle += "";
                    break;
                default:
                    return "";
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return "";
        }
        return subtitle;
    }

    public void appendGiftIcon(final TextView lastMessageView, SpannableStringBuilder subtitle, IMChatContentLastMsg lastMsg) {
        // Only gift messages (type 6) can get an icon; every other path sets the text immediately.
        if (lastMsg == null || lastMsg.getType() != 6) {
            lastMessageView.setText(subtitle);
            return;
        }

        final IMChatMessageGiftContent giftContent = lastMsg.getIMChatContent().getGift_content();
        final int gift_id = giftContent.gift_id;
        final int size = DensityUtils.dpToPx(AppContext.getApplication(), 25F);

        String iconUrl = null;
        // The icon URL comes from the gift resource looked up by res_id, while gift_id is passed
        // only as the bitmap load key.
        GiftResourceModel model = GiftResourceManager.getInstance().getResource(giftContent.res_id);
        if(model != null){
            iconUrl = model.pic;
        }

        if (!TextUtils.isEmpty(iconUrl)) {
            // The URL is resolved through HostResolver and loaded as a 25 dp square. The text is
            // set inside the callback whether or not the bitmap is valid, so an unusable bitmap
            // still shows the subtitle without an icon.
            ImageLoader2.loadBitmap(gift_id, ServiceLocator.getInstance().getService(HostResolver.class).resolve(iconUrl), size, size, new ImageLoader2.BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(int key, Bitmap bitmap) {
                    if (BitmapUtil2.isBitmapValid(bitmap)) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        // Without bounds a drawable has zero size, so the icon is sized to the
                        // same pixel square it was requested at.
                        drawable.setBounds(0, 0, size, size);
                        StyledText text = StyledText.of("").image(drawable);
                        subtitle.append(text.asCharSequence());
                    }
                    lastMessageView.setText(subtitle);
                }
            });
            return;
        }
        lastMessageView.setText(subtitle);
    }

    public void bindLastMsg(IMChatCommonEntity entity, IMChatContentLastMsg lastMsg, IMChatUserEntity chatUser) {
        // The subtitle is the notice text in noticeColor, if there is one, followed by the last
        // message text in normalColor. appendGiftIcon then writes it to contentView.
        SpannableStringBuilder subtitle = new SpannableStringBuilder();

        String title = getSubtitle(entity);
        if (!TextUtils.isEmpty(title)) {
            StyledText noticeText = StyledText.of(title).color(noticeColor);
            subtitle.append(noticeText.toSpannable());
        }

        String lastMsgText = buildLastMsgText("", lastMsg);
        StyledText lastMsgStyle = StyledText.of(lastMsgText).color(normalColor);
        subtitle.append(lastMsgStyle.toSpannable());
        appendGiftIcon(contentView, subtitle, lastMsg);
    }

    /**
     * 消息列表展示部分
     *
     * @param entity 联系人实体对象
     */

    public String getSubtitle(IMChatCommonEntity entity) {
        IMChatExtraEntity extraEntity = entity.getIMChatExtraEntity();
        // The red packet notice is used only when the packet has unreceived shares and the
        // conversation has unread messages. Otherwise an unread gift count above zero gives
        // send_gift_str formatted with that count, for example 3, and anything else gives an empty
        // string.
        if (extraEntity != null && extraEntity.redPackage != null && extraEntity.redPackage.unrecvCount > 0 && entity.getUnread_count() > 0) {
            return itemView.getResources().getString(R.string.red_packet_str);
        }

        int unread_gift_count = getUnreadGiftCount(entity);
        return unread_gift_count > 0 ? getSendGiftText(unread_gift_count) : "";
    }

    protected String getSendGiftText(int unread_gift_count) {
        return itemView.getResources().getString(R.string.send_gift_str, unread_gift_count);
    }

    public int getUnreadGiftCount(IChatContact entity) {
        return entity.getUnread_gift_count();
    }

    protected void onLastMsgUpdated() {
    }

    protected void onBindEmpty() {
    }

    protected void showUnreadCount(int count) {
        responseButton.setVisibility(View.GONE);
        // Counts above 99 show the sixin_unread string instead of the number: 150 shows that
        // string, and 7 shows 7.
        if (count > 99) {
            unreadMarkView.setText(R.string.sixin_unread);
        } else {
            unreadMarkView.setText(String.valueOf(count));
        }
        unreadMarkView.setVisibility(View.VISIBLE);
    }

    protected void setGreetState(boolean greet) {
        // The greeting state always hides the unread badge and shows the response button only when
        // greet is true.
        unreadMarkView.setVisibility(View.GONE);

        responseButton.setText(greet? "" : "");
        responseButton.setVisibility(greet ? View.VISIBLE : View.GONE);
    }

    private void bindLevel(IMChatUserEntity chatUser) {
        // Levels of 2999 and above load their image through loadResourceImageAlt; lower levels
        // hide the view.
        if (chatUser.level >= 2999) {
            ImageLoaderUtils.loadResourceImageAlt(levelView, chatUser.level);
        } else {
            levelView.setVisibility(View.GONE);
        }
    }

    private void bindNobleIcon(IMChatUserEntity chatUser) {
        // Passes -1 to the loader when the user has no privilege info.
        int nobilityIconV3 = -1;
        if (chatUser.privilege_info != null) {
            nobilityIconV3 = chatUser.privilege_info.nobility_icon_v3;
        }
        ImageLoaderUtils.loadResourceImage(nobleView, nobilityIconV3);
    }

    protected String getUpdateTimeText() {
        // Uses the server update time and falls back to the local update time when it is zero.
        // Both are formatted relative to the current clock.
        return contact.getUpdate_time() != 0 ? DateTimeUtils.formatMessageTimeFull(System.currentTimeMillis(), contact.getUpdate_time(), true, true) : DateTimeUtils.formatMessageTimeFull(System.currentTimeMillis(), contact.getLocal_update_time(), true, true);
    }

    private void bindDistance(IMChatContentLastMsg lastMsg) {
        String timeStr = getUpdateTimeText();
        String distanceStr = "";
        // Only contacts whose type is 1 get a distance, and only when it lies strictly between 0
        // and 100. The -1 returned for a missing message, a distance of 0, and distances of 100 or
        // more show the time alone.
        if (isNearbyContact()) {
            double distance = getDistance(lastMsg);

            if (distance > 0 && distance < 100) {
                // Rounds half up to one decimal, so 3.46 becomes 3.5 before it is formatted into
                // imchat_greet_distance.
                distance = new BigDecimal(distance).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                distanceStr = AppContext.getString(R.string.imchat_greet_distance, distance) +"";
            }
        }

        // The distance text, when present, comes before the time on the same line.
        locationTimeView.setText(distanceStr+timeStr);
    }

    public double getDistance(IMChatContentLastMsg lastMsg) {
        return  (lastMsg == null)? -1 : lastMsg.getDistance();
    }

    public boolean isNearbyContact() {
        return contact.getContact_type() == 1;
    }
}
