/*
 * Renders the interactive-notification entry. bindData resets the click flag, stores contact and
 * position, draws a fixed title and icon, shows notifyStr, and asks the NotificationChatListEntity
 * for its unread count with this holder as the Action2 callback. Each callback updates the badge
 * and records which target to open, but only until the row is tapped. onItemClick blocks users
 * hosting their own live room. Otherwise it tracks the tap, syncs notifications, opens the page
 * for the recorded target, and clears stored notification data.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui.viewholder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.RoundingParams;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.notification.domain.FeedNotifyManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.adapter.ChatContactViewHolder;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.NotificationChatListEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatContentLastMsg;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatUserEntity;
import com.quavatro.cyvozo.imchat.track.TrackSender;
import com.quavatro.cyvozo.imchat.listener.ContactItemListener;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFeedNewTips;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessType;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.wellara.core.framework.ServiceLocator;

import rx.functions.Action2;

public class NotificationViewHolder extends ChatContactViewHolder implements ContactItemListener, Action2<Integer, Integer> {

    private final float cornerRadius = 5f;

    /**
     * Set by a tap and cleared by each bind. While it is true, unread callbacks are ignored so a
     * late count cannot repaint the badge after the user has opened notifications.
     */
    boolean clickPending;

    ContactItemListener listener;

    public NotificationViewHolder(View itemView, ContactItemListener l) {
        super(itemView, null);
        // Taps come back through this holder, while the constructor's listener is kept only for
        // long presses.
        clickListener = this;
        listener = l;
    }

    public static NotificationViewHolder create2(LayoutInflater inflater, ViewGroup parent, ContactItemListener listener) {
        return new NotificationViewHolder(inflater.inflate(R.layout.imchat_common_item, parent, false), listener);
    }

    @Override
    public void bindData(final IMChatCommonEntity CommonEntity, int position) {
        clickPending = false;
        // super.bindData is not called, so the base fields contact and position are filled here
        // directly.
        contact = CommonEntity;
        this.position = position;
        nickView.setText(itemView.getResources().getString(R.string.str_interactive_notification));
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
        roundingParams.setRoundAsCircle(false);
        avatarView.getHierarchy().setRoundingParams(roundingParams);
        avatarView.setActualImageResource(R.drawable.imchat_interactive_item_icon);
        avatarView.setBackgroundResource(R.drawable.imchat_interactive_icon_bg);
        // Null message and user are passed because only the entity's notifyStr is shown.
        bindLastMsg(CommonEntity, null, null);
        locationTimeView.setText(getUpdateTimeText());
        // This cast throws for any entity that is not a NotificationChatListEntity.
        NotificationChatListEntity nEntity = ((NotificationChatListEntity) CommonEntity);
        // The result reaches this holder through call(change, type).
        nEntity.getUnread_count(this);


    }

    @Override
    public void bindLastMsg(IMChatCommonEntity entity, IMChatContentLastMsg msg, IMChatUserEntity user) {
        if (entity instanceof NotificationChatListEntity) {
            NotificationChatListEntity nEntity = ((NotificationChatListEntity) entity);
            contentView.setText(nEntity.notifyStr);
        }
    }



    @Override
    public void call(Integer integer, Integer integer2) {
        onTargetChanged(integer, integer2);
    }

    public void onTargetChanged(Integer change, Integer type) {
        if (!clickPending) {
            // For example, call(4, 1) before any tap shows 4 unread and sets targetItem to 1,
            // which a later tap passes as the "targetItem" extra.
            updateUnreadCount(change);
            if (contact instanceof NotificationChatListEntity) {
                NotificationChatListEntity nEntity = ((NotificationChatListEntity) contact);
                nEntity.targetItem = type;
            }
        }
    }

    @Override
    public void onItemClick(View v, IMChatCommonEntity iMChatContactEntity, int position, int viewType) {
        // The flag is set before the self-room check, so even a blocked tap stops unread updates
        // until the next bind.
        clickPending = true;
        LoginService ls = ServiceLocator.getInstance().getService(LoginService.class);
        // The user counts as hosting only when in a room whose creator id equals the logged-in
        // uid. A missing LoginService makes this false.
        boolean playhingInSelfRoom = RoomManager.ins().isInRoom && ls != null && (RoomManager.ins().getCurrentCreatorId() == ls.getUid());
        if (playhingInSelfRoom) {
            ToastUtils.show("结束直播后再来查看吧~");
            return;
        }
        TrackMessType t = new TrackMessType();
        t.button = "2";
        TrackSender.send(t);
        FeedNotifyManager.getInstance().synchronize();
        // The target defaults to 0 when the entity is not a NotificationChatListEntity.
        int descItem = 0;
        if (iMChatContactEntity instanceof NotificationChatListEntity) {
            descItem = ((NotificationChatListEntity) iMChatContactEntity).targetItem;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("targetItem", descItem);
        ServiceLocator.getInstance().getService(LiveNavigator.class).openWithBundle(getContext(), bundle);

        TrackFeedNewTips tips = new TrackFeedNewTips();

        TrackDispatcher trackDispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (trackDispatcher != null) {
            trackDispatcher.sendTrackData(tips);
        }
        FeedNotifyManager.clearExistentialData();
    }

    @Override
    public boolean onItemLongClick(View v, IMChatCommonEntity iMChatContactEntity, int position, int viewType) {
        // Long presses are delegated with the original viewType, and the listener's answer is
        // returned.
        if (listener != null) return listener.onItemLongClick(v, iMChatContactEntity, position, viewType);
        return false;
    }

}
