/*
 * Renders the system-notification entry and handles its own row clicks. bindUser ignores the user
 * it receives and draws a fixed title and office-notification icon with 5 px rounded corners. A
 * tap, unless it is a fast repeat, looks up the special contact from IMChatStatisticsManager. If
 * one is found, it opens that contact's user page and clears the system unread count. A tracking
 * event with button "1" is then sent whether or not a contact was found.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.RoundingParams;
import com.ralmevia.chatdata.entity.IChatContact;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.adapter.ChatContactViewHolder;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatContactEntity;
import com.quavatro.cyvozo.imchat.chatroom.entity.IMChatUserEntity;
import com.quavatro.cyvozo.imchat.listener.ContactItemListener;
import com.quavatro.cyvozo.imchat.manager.IMChatRemindConfigManager;
import com.quavatro.cyvozo.imchat.manager.IMChatStatisticsManager;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessType;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.wellara.core.framework.ServiceLocator;

public class SystemNotifyViewHolder extends ChatContactViewHolder implements View.OnClickListener {
    private final float cornerRadius = 5f;

    public SystemNotifyViewHolder(View itemView, ContactItemListener listener) {
        super(itemView, listener);
        // The whole row view routes taps to onClick below.
        itemView.setOnClickListener(this);

    }

    public static SystemNotifyViewHolder create4(LayoutInflater inflater, ViewGroup parent, ContactItemListener listener) {
        return new SystemNotifyViewHolder(inflater.inflate(R.layout.imchat_common_item, parent, false), listener);
    }

    @Override
    public void bindUser(IMChatUserEntity user) {
        nickView.setText(itemView.getResources().getString(R.string.str_sys_notify));
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
        roundingParams.setRoundAsCircle(false);
        avatarView.getHierarchy().setRoundingParams(roundingParams);
        avatarView.setActualImageResource(R.drawable.imchat_office_notifi);
        avatarView.setBackgroundResource(R.drawable.imchat_office_notifi_icon_bg);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any tracking or navigation.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        TrackMessType trackMessType = new TrackMessType();
        trackMessType.button = "1";
        IChatContact contact = IMChatStatisticsManager.getInstance().getSpecialContact();
        if (contact != null) {
            UserModel userModel = IMChatContactEntity.getContact_user_bean(contact);
            // An id of 0 is treated as unset and filled from the peer id. For example, a bean with
            // id 0 and peer 12345 opens the page for 12345.
            if (userModel != null && userModel.id == 0) userModel.id = contact.getPeer_id();
            ServiceLocator.getInstance().getService(LiveNavigator.class).openUserPage(getContext(), userModel, 0, false, "", "", "otheruc", false);

            // The system unread count is cleared only when a special contact was found and its
            // page opened.
            IMChatRemindConfigManager.getInstance().clearSysUnread();
        }
        // The event is sent even when no contact was found, so taps are counted either way.
        TrackDispatcher trackDispatcher = ServiceLocator.getInstance().getService(TrackDispatcher.class);
        if (trackDispatcher != null) {
            trackDispatcher.sendTrackData(trackMessType);
        }
    }
}
