/*
 * Renders the greeting entry of the contact list on top of ChatContactViewHolder and handles its
 * own item clicks. bindData restyles the row as the greeting entry first, then lets the base class
 * bind, then replaces the unread badge with the greeting count stored in preferences. A tap opens
 * IMGreetActivity, clears that stored count and sends a tracking event. A long press goes to an
 * optional outer listener. Empty or invalid last messages show a greeting placeholder string
 * instead.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.RoundingParams;
import com.ralmevia.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.adapter.ChatContactViewHolder;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContentLastMsg;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatExtraEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatUserEntity;
import com.quavatro.cyvozo.imchat.greet.ui.IMGreetActivity;
import com.quavatro.cyvozo.imchat.listener.ContactItemListener;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessType;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.wellara.core.framework.ServiceLocator;

public class ContactItemViewHolder extends ChatContactViewHolder implements ContactItemListener {

    ContactItemListener listViewClickListener;
    boolean fromLiveRoom;

    public ContactItemViewHolder(View itemView) {
        // No listener is given to the base class; setOnItemClickListener(this) routes taps to this
        // holder's own onItemClick.
        super(itemView, null);
        setOnItemClickListener(this);
    }

    @Override
    public void bindData(IMChatCommonEntity CommonEntity, int position) {
        // The greeting styling is applied before super.bindData. updateUnreadCount runs after it
        // so the preference count wins over whatever the base bound. The 0 argument is ignored by
        // the override below.
        bindGreetAvatar(CommonEntity);
        super.bindData(CommonEntity, position);
        updateUnreadCount(0);
    }

    @Override
    protected void onLastMsgUpdated() {
        // The placeholder is used only when a last message exists but is not valued. A null
        // lastMsg leaves the content text untouched.
        if (lastMsg != null && !lastMsg.isValued()) {
            contentView.setText(getContext().getResources().getString(R.string.greet_empty_str));
        }
    }

    @Override
    public void bindUser(IMChatUserEntity user) {
    }

    public void setOnListViewClickListener(ContactItemListener listViewClickListener) {
        this.listViewClickListener = listViewClickListener;
    }

    public void setFromLiveRoom(boolean fromLiveRoom) {
        this.fromLiveRoom = fromLiveRoom;
    }

    private void bindGreetAvatar(IMChatCommonEntity entity) {
        nickView.setText(itemView.getResources().getString(R.string.str_greet));
        // Fresco corner radii are in pixels, so the avatar becomes a square with 5 px rounded
        // corners instead of a circle.
        final float cornerRadius = 5f;
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
        roundingParams.setRoundAsCircle(false);
        avatarView.getHierarchy().setRoundingParams(roundingParams);
        //显示招呼区是否有红包标记
        if (null != entity) {
            // When the extra data reports a red packet, the red-marked greeting avatar replaces
            // the plain one.
            if (hasRedPacket(entity.getIMChatExtraEntity())) {
                avatarView.setActualImageResource(R.drawable.greet_portrait_red);
            } else {
                avatarView.setActualImageResource(R.drawable.greet_portrait);
            }
        } else {
            avatarView.setActualImageResource(R.drawable.greet_portrait);
        }

        avatarContainer.setBackgroundResource(R.drawable.bg_imchat_avatar);
        // The red-packet badge is hidden and its animator cancelled. Otherwise a recycled holder
        // could keep showing or animating another row's badge.
        if (redPacketView != null) {
            redPacketView.setVisibility(View.GONE);
            if (redPacketAnimator != null) {
                redPacketAnimator.cancel();
            }
        }

    }

    @Override
    public boolean isNearbyContact() {
        return false;
    }

    @Override
    protected void onBindEmpty() {
        if (contentView != null) contentView.setText(getContext().getResources().getString(R.string.greet_empty_str));
    }

    @Override
    public String buildLastMsgText(String content, IMChatContentLastMsg msg) {
        // For example, a nick of "Amy" with text "hi" gives "Amy:hi". With no chatUser the text
        // stays unprefixed, and empty text becomes the placeholder.
        String last_msg = super.buildLastMsgText(content, msg);
        if (!TextUtils.isEmpty(last_msg)) {
            if (chatUser != null) last_msg = chatUser.nick + ":" + last_msg;
        } else {
            last_msg = getContext().getResources().getString(R.string.greet_empty_str);
        }
        return last_msg;
    }

    @Override
    public String getSubtitle(IMChatCommonEntity entity) {
        IMChatExtraEntity extraEntity = entity.getIMChatExtraEntity();
        // Unreceived red packets take priority over gifts. An unrecvCount of 2 formats
        // send_red_packet_str_greet with 2; otherwise a positive gift count uses getSendGiftText,
        // else the subtitle is empty.
        if (extraEntity != null && extraEntity.redPackage != null && extraEntity.redPackage.unrecvCount > 0) {
            return itemView.getResources().getString(R.string.send_red_packet_str_greet, extraEntity.redPackage.unrecvCount);
        } else {
            // The cast requires the entity to also implement IChatContact.
            int gift_count = getUnreadGiftCount((IChatContact) entity);
            if (gift_count > 0) return getSendGiftText(gift_count);
        }
        return "";
    }

    @Override
    protected void updateUnreadCount(int unreadCount) {
        // The incoming count is always discarded in favour of the greeting unread value kept in
        // preferences.
        super.updateUnreadCount(IMChatRemindConfigManager.getInstance().getGreetUnreadByPreference());
    }

    @Override
    public void onItemClick(View v, IMChatCommonEntity entity, int position, int viewType) {
        TrackMessType trackMessType = new TrackMessType();
        // Null views and rapid repeat taps are ignored before anything starts.
        if (v == null || ClickUtils.isFastClick(v)) {
            return;
        }
        Context context = v.getContext();
        if (context == null) {
            return;
        }
        // Button "3" tags the greeting entry; the notification and system rows use "2" and "1".
        trackMessType.button = "3";
        Intent intent = new Intent(context, IMGreetActivity.class);
        // pv_enter is "live" when setFromLiveRoom(true) was called, otherwise "mess".
        intent.putExtra("pv_enter", fromLiveRoom ? "live" : "mess");
        context.startActivity(intent);

        // The stored greeting count is cleared after the activity starts, so the next bind shows
        // the cleared value.
        IMChatRemindConfigManager.getInstance().clearGreetUnreadByPreference();
        TrackDispatcher trackDispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (trackDispatcher != null) {
            trackDispatcher.sendTrackData(trackMessType);
        }
    }

    @Override
    public boolean onItemLongClick(View v, IMChatCommonEntity iMChatContactEntity, int position, int viewType) {
        if (listViewClickListener != null) {
            // The outer listener always gets view type 6 instead of the incoming one. True is
            // returned whatever that listener answers, and false only when no listener is set.
            listViewClickListener.onItemLongClick(v, iMChatContactEntity, position, 6);
            return true;
        }
        return false;
    }

    @Override
    protected String getSendGiftText(int gift_count) {
        return itemView.getResources().getString(R.string.send_gift_str_greet, gift_count);
    }

    public static ContactItemViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new ContactItemViewHolder(inflater.inflate(R.layout.imchat_common_item, parent, false));
    }

}
