/*
 * Holds the shared state and room lifecycle for a group chat screen: it reads launch parameters,
 * enters and leaves the room through the room event system and the RoomManager singleton flags,
 * and delegates message loading, sending and conversion to messageConverter and user-list polling
 * to chatModel. Subclasses must set view, chatModel and messageConverter before any method that
 * uses them runs, and must implement the start, manage-page and title-bar hooks. readParams must
 * run before the room-id methods, since they parse roomId as a long. release tears everything down
 * when the screen closes.
 */
package com.quavatro.cyvozo.group.chat.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.events.RoomEventCenter;
import com.quavatro.cyvozo.business.room.events.RoomEventSender;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.group.chat.callback.GroupChatCallback;
import com.quavatro.cyvozo.group.chat.entity.GroupChatEventEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupChatMessageEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupUiMessageEntity;
import com.quavatro.cyvozo.group.chat.http.ChatroomCornerLoader;
import com.quavatro.cyvozo.group.chat.model.ActivitiesEntryModel;
import com.quavatro.cyvozo.group.chat.model.GroupChatInteractor;
import com.quavatro.cyvozo.group.chat.model.GroupUserListModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

public abstract class BaseChatPresenter implements ChatEventHandler {

    public Context context;
    public GroupChatCallback view;
    public ActivitiesEntryModel activitiesEntry;
    /**
     * Guards leaveRoom so the leave event and RoomManager reset happen at most once, until
     * enterRoom clears it again.
     */
    protected boolean leftRoom;
    protected GroupUserListModel chatModel;
    protected GroupChatInteractor messageConverter;

    public String roomId;
    public String source;
    public String title;
    public int slot;
    public LiveModel liveModel;

    public int fansMemberStatus;
    public boolean fansOutInThirty;

    public BaseChatPresenter(Context context) {
        this.context = context;
    }

    public void readParams(ViewParam viewParam) {
        source = viewParam.extras.getString("key_from");
        title = viewParam.extras.getString("key_title");
        roomId = viewParam.extras.getString("key_roomid");
        slot = viewParam.extras.getInt("key_slot");

        fansMemberStatus = viewParam.extras.getInt("extra_key_fans_member_status");
        fansOutInThirty = viewParam.extras.getBoolean("extra_key_fans_out_in_thirty");

        if (viewParam.extras != null) {
            // A supplied live_info parcel becomes liveModel, and GroupChatPresenter.onChatEvent
            // then skips fetching chat events entirely.
            LiveParcelableParam lpParam = (LiveParcelableParam)viewParam.extras.getParcelable("live_info");
            if (lpParam != null) {
                liveModel = lpParam.toLiveModel();
            }
        }
    }

    public void enterRoom(final String roomId, final String liveId, int slot, String roomName) {
        leftRoom = false;
        // The message adapter is registered for room events before the enter event is sent, and
        // leaveRoom removes the same adapter.
        if (messageConverter.getMessageAdapter() != null) {
            RoomEventCenter.getInstance().addListener(messageConverter.getMessageAdapter());
        }
        RoomEventSender.enterRoom(roomId, liveId, slot, false, false);
        // These RoomManager flags are global, and leaveRoom resets them together with the run
        // data.
        RoomManager.ins().isInRoom = true;
        RoomManager.ins().isInChatRoom = true;
        RoomManager.ins().groupChatRoomName = roomName;
    }

    public void joinChatChannel() {
        // roomId must be a numeric string, since Long.parseLong throws NumberFormatException on
        // null or non-digit input.
        messageConverter.loadHistory(Long.parseLong(roomId));
    }

    public void fetchChatMessages() {
        chatModel.fetchKeyBoardMore(roomId);
    }

    public void queryChatState() {
        chatModel.startRoomUserPolling(Long.parseLong(roomId));
    }

    public void sendText(CharSequence text) {
        messageConverter.sendText(text);
    }

    protected void dispatchEvent(GroupChatEventEntity eventEntity) {
        // Events that arrive after the view is gone are dropped. Only "start" and "stop" reach the
        // view, and any other event name is ignored.
        if (view == null) return;

        switch (eventEntity.event) {
            case "start" :
                view.onChatEvent(eventEntity);
                break;
            case "stop" :
                view.onChatEventSent(eventEntity);
                break;
        }
    }

    protected void leaveRoom() {
        // Listener removal runs on every call, even after the room was already left. Only the
        // leave event and the global reset are guarded by leftRoom.
        if (messageConverter.getMessageAdapter() != null) {
            RoomEventCenter.getInstance().removeListener(messageConverter.getMessageAdapter());
        }

        if (leftRoom) return;

        IKLog.info("GroupChatPresenter", "leaveRoom");
        RoomEventSender.leaveRoom(Long.parseLong(roomId), false);
        RoomManager.ins().isInRoom = false;
        RoomManager.ins().isInChatRoom = false;
        RoomManager.ins().clearRunData();

        leftRoom = true;
    }

    public abstract void startRoom();

    public abstract void openManagePage(String roomId);

    public abstract void setupTitleBar(GlobalTitleBar mTitleBar);

    public GroupUiMessageEntity toUiMessage(GroupChatMessageEntity message) {
        return messageConverter.toUiMessage(message);
    }

    public void loadActivitiesEntry() {
        // The first fetch and every later change both overwrite activitiesEntry and push the model
        // to the view, so view must be set when they fire.
        ChatroomCornerLoader.loadChatroomCorner(new ChatroomCornerLoader.CornerCallback() {
            @Override
            public void onCornerFetched(ActivitiesEntryModel model) {
                activitiesEntry = model;
                BaseChatPresenter.this.view.settActivitiesEntry(model);
            }

            @Override
            public void onCornerChanged(ActivitiesEntryModel model) {
                activitiesEntry = model;
                BaseChatPresenter.this.view.settActivitiesEntry(model);
            }
        });
    }

    public boolean hasActivitiesEntry() {
        // True only once an entry with a non-empty url has been loaded. getActivitiesUrl expects
        // activitiesEntry to be set.
        return activitiesEntry != null && activitiesEntry.data != null && !TextUtils.isEmpty(activitiesEntry.data.url);
    }

    public String getActivitiesUrl() {
        if (activitiesEntry.data == null) return "";
        return activitiesEntry.data.url;
    }

    public void release() {
        // Leaves the room first, then stops user polling and releases the message model.
        leaveRoom();
        chatModel.stopPolling();
        messageConverter.release();
    }
}
