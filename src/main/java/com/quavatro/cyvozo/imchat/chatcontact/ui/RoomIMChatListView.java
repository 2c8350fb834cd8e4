/*
 * Chat list shown inside a live room: it restyles the title bar, makes sure the room creator's
 * conversation is present in the data, and opens a user dialog rather than a chat when a row is
 * tapped. The creator comes from the current live held by RoomManager.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.ralmevia.chatdata.log.ChatLogger;
import com.ralmevia.chatdata.entity.ChatContact;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatContactEntity;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomIMChatListView extends IMChatListView {
    public RoomIMChatListView(Context context) {
        super(context);
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        titleBar.setStyle(5);
        titleBar.setTitle("");
        titleBar.setSubTitle("");
        titleBar.getCancel().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.getCancel().setText(AppContext.getString(R.string.chat_list_title));
    }

    @Override
    public void setData(List<IMChatCommonEntity> data) {
        ChatLogger.log("RoomIMChatListView", "setData", data);

        UserModel creator = getCreator();
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();

        // No creator, a creator id of 0, or the current user being the creator leaves the data as
        // given.
        if (creator == null || creator.id == 0 || creator.id == uid) {
            super.setData(data);
            return;
        }

        // Works on a copy so the caller's list is not changed by the prepended entry.
        List<IMChatCommonEntity> newData = new ArrayList<>(data);
        boolean found = false;
        for (IMChatCommonEntity entity : newData) {
            if (entity.getPeer_id() == creator.id) {
                found = true;
                break;
            }
        }

        if (found) {
            insertIndex = 0;
        } else {
            // When the creator has no conversation yet, a placeholder entry built from the
            // creator's JSON is put first. The adapter gets the creator's id, so that row uses
            // view type 5 unless its contact type matches an earlier rule; insertIndex is then 1
            // rather than 0.
            adapter.setCurrentPeerId(creator.id);
            IMChatContactEntity fakeAnchor = new IMChatContactEntity(new ChatContact());
            fakeAnchor.setContact_user(JsonUtils.toJson(creator));
            fakeAnchor.setPeer_id(creator.id);
            newData.add(0, fakeAnchor);
            insertIndex = 1;
        }

        super.setData(newData);
    }

    private UserModel getCreator() {
        LiveModel live = RoomManager.ins().currentLive;
        return live == null ? null : live.creator;
    }

    private boolean showPushTip() {
        return RoomManager.isCreator();
    }

    @Override
    public void onItemClick(View view, IMChatCommonEntity data, int position, int type) {
        // Repeated taps that ClickUtils.isFastClick flags within a 500 ms window are ignored.
        if (ClickUtils.isFastClick(500L, view)) {
            return;
        }

        if (data == null) {
            return;
        }

        UserModel user = IMChatContactEntity.getContact_user_bean(data);

        // A parsed user with id 0 gets its id from the uid field of the raw contact JSON; a parse
        // failure only prints the stack trace.
        if (user != null && user.id == 0) {
            try {
                user.id = new JSONObject(data.getContact_user()).optInt("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        pendingPosition = position;

        // from is 2 when the current user created the room, otherwise 1.
        int from = showPushTip() ? 2 : 1;
        ServiceLocator.getInstance().getService(LiveNavigator.class)
                .createUserDialog(
                        (Activity) getContext(),
                        user,
                        from,
                        false,
                        "mess_list",
                        "newlist",
                        ""
                );
    }

    @Override
    protected boolean shouldShowGuide() {
        return true;
    }
}
