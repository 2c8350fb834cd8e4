/*
 * Concrete group chat presenter. It builds the user-list and message models with itself as their
 * handler, converts incoming, updated and history messages into UI entities for the view, and
 * enters the room with the live id "chatroom". Summons orders (type 4) whose convene_event is
 * "effect" are shown as type 99. For history, each such order also gets an extra type-99 copy sent
 * in a second view call, and bonus orders that carry convene info are tracked. Chat events are
 * fetched through chatModel and routed by dispatchEvent, but only when no live model was passed
 * in.
 */
package com.quavatro.cyvozo.group.chat.presenter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.group.chat.callback.GroupChatCallback;
import com.quavatro.cyvozo.group.chat.entity.GroupChatEventEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupChatMessageEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupKeyBoardMoreModel;
import com.quavatro.cyvozo.group.chat.entity.GroupUiMessageEntity;
import com.quavatro.cyvozo.group.chat.entity.RoomUserListEntity;
import com.quavatro.cyvozo.group.chat.model.GroupChatMessageModel;
import com.quavatro.cyvozo.group.chat.model.GroupUserListModel;
import com.quavatro.cyvozo.group.chat.view.impl.ChatRoomManageActivity;
import com.quavatro.cyvozo.imchat.chatroom.entity.SummonsOrderContent;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackFansRedbagConveneShow;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.wellara.core.framework.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class GroupChatPresenter extends BaseChatPresenter {

    public GroupChatPresenter(GroupChatCallback view, Context context) {
        super(context);

        this.view = view;
        // Both models receive this presenter as their ChatEventHandler, so their results come back
        // through the overridden callbacks below.
        this.chatModel = new GroupUserListModel(this);
        this.messageConverter = new GroupChatMessageModel(this);
        leftRoom = false;
    }

    @Override
    public void onMessagesReceived(List<GroupChatMessageEntity> models) {
        List<GroupUiMessageEntity> list = new ArrayList<>();
        if (CollectionUtils.isEmpty(models)) return;

        for (GroupChatMessageEntity msg : models) {
            // Effective summons orders are shown with their own message type
            if (msg != null && msg.content != null && msg.content.call_content != null) {
                // Retyping mutates the incoming entity in place. For example, type 4 with
                // convene_event "effect" becomes 99, while type 4 with any other event stays 4.
                if (msg.type == 4) {
                    String conveneEvent = msg.content.call_content.convene_event;
                    if ("effect".equals(conveneEvent)) {
                        msg.type = 99;
                    }
                }
            }
            GroupUiMessageEntity uiMsg = messageConverter.toUiMessage(msg);
            // Messages the converter can't map yield null and are dropped. The view is called only
            // when at least one message converted.
            if (uiMsg == null) continue;

            list.add(uiMsg);
        }

        if (!CollectionUtils.isEmpty(list)) {
            view.onUiMessagesLoaded(list);
        }
    }

    @Override
    public void onMessageUpdated(GroupChatMessageEntity msg, boolean success,String sequenceId) {
        if (msg == null) return;
        GroupUiMessageEntity uiMsg = messageConverter.toUiMessageWithId(msg, sequenceId);
        view.onUiMessageUpdated(uiMsg, success,sequenceId);
    }

    @Override
    public void onHistoryLoaded(List<GroupChatMessageEntity> models) {
        // The full history goes to the view first, unchanged, and effect copies follow in a second
        // call.
        view.onHistoryLoaded(models);

        List<GroupChatMessageEntity> effectOrders = new ArrayList<>();
        for (GroupChatMessageEntity model : models) {
            if (model == null || model.content == null) continue;

            SummonsOrderContent callContent = model.content.call_content;
            if (callContent != null && model.type == 4) {
                String conveneEvent = callContent.convene_event;
                if ("effect".equals(conveneEvent)) {
                    // Append a copy of the effective order as a separate effect message
                    GroupChatMessageEntity clone = (GroupChatMessageEntity) model.clone();
                    clone.type = 99;

                    int loginId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    long systemTime = System.nanoTime();
                    // The sequence id is the nanoTime digits followed by the login uid. For
                    // example, nanoTime 5000 and uid 42 give "500042".
                    String sequenceId = "" + systemTime + loginId;

                    clone.seq_id = sequenceId;
                    // The copy's msg_id is the original's msg_id + 1, which keeps it apart from
                    // the original's id.
                    clone.msg_id = model.msg_id + 1;
                    effectOrders.add(clone);
                }
            }

            // Tracks a convene show for bonus messages that carry convene info.
            if (callContent != null &&
                    callContent.bonus_info != null &&
                    callContent.convene_info != null) {
                // Tracking fires for each history message that has both bonus_info and
                // convene_info, whatever its type or effect status.
                TrackFansRedbagConveneShow o = new TrackFansRedbagConveneShow();
                o.chatroom_id = roomId;
                o.convene_id = String.valueOf(callContent.convene_info.convene_id);
                RoomTracker.track(o);
            }
        }

        // The second view call happens only when at least one effect copy was built.
        if (!CollectionUtils.isEmpty(effectOrders)) {
            view.onHistoryLoaded(effectOrders);
        }
    }

    @Override
    public void onKeyboardMoreChanged(GroupKeyBoardMoreModel msg) {
        if (msg != null) {
            view.onKeyboardMoreLoaded(msg);
        }
    }

    @Override
    public void onUserListUpdated(RoomUserListEntity msg) {
        view.onRoomUsersLoaded(msg);
    }

    @Override
    public void onChatEvent(GroupChatEventEntity wererandEntity) {

        // When the screen was opened with live info, no chat events are fetched.
        if (liveModel != null) {
            return;
        }

        // concat subscribes to toObservable only if postChatEvent completes without a valid event.
        // takeFirst stops at the first entity that has info and a non-empty event name, and only
        // that one is dispatched. If neither source yields one, nothing reaches the view, and
        // errors end at the DefaultSubscriber.
        Observable.concat(
                chatModel.postChatEvent(wererandEntity),
                chatModel.toObservable(wererandEntity)
        ).takeFirst(entity -> hasValidEvent(entity))
                .doOnNext((Action1<GroupChatEventEntity>) this::dispatchEvent)
                .subscribe(new DefaultSubscriber("schedulingHostLiveInfo fail !"));
    }

    private static Boolean hasValidEvent(GroupChatEventEntity entity) {
        // Returns false when info is null or the event name is null or empty.
        return entity.info != null && !TextUtils.isEmpty(entity.event);
    }

    @Override
    public void startRoom() {
        // The live id is the fixed string "chatroom", and the room name is the title read in
        // readParams.
        enterRoom(roomId, "chatroom", slot, title);
    }

    @Override
    public void openManagePage(String roomId) {
        ChatRoomManageActivity.startActivity(context, roomId);
    }

    @Override
    public void setupTitleBar(GlobalTitleBar mTitleBar) {
        mTitleBar.setStyle(1);
        mTitleBar.setBgColor(Color.parseColor("#FAFAFA"));
        mTitleBar.getRbtn().setBackgroundResource(R.drawable.icon_title_more_hor);
        // The title is copied now. The right button reads roomId when clicked and opens the manage
        // page for it.
        final String title = this.title;
        mTitleBar.setOnRbtnClick(new GlobalTitleBar.RbtnClickListener() {
            @Override
            public void click() {
                ChatRoomManageActivity.startActivity(context, roomId);
            }
        });
        mTitleBar.setTitle(title);
    }
}
