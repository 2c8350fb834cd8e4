/*
 * Callbacks through which the chat models report events, message updates, keyboard extras, user
 * lists, live messages and loaded history back to a presenter. BaseChatPresenter declares it and
 * GroupChatPresenter supplies the bodies.
 */
package com.quavatro.cyvozo.group.chat.presenter;

import com.quavatro.cyvozo.group.chat.entity.GroupChatEventEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupChatMessageEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupKeyBoardMoreModel;
import com.quavatro.cyvozo.group.chat.entity.RoomUserListEntity;

import java.util.List;

public interface ChatEventHandler {

    void onChatEvent(GroupChatEventEntity eventEntity);

    void onMessageUpdated(GroupChatMessageEntity messageEntity, boolean success,String sequenceId);

    void onKeyboardMoreChanged(GroupKeyBoardMoreModel msg);

    void onUserListUpdated(RoomUserListEntity msg);

    void onMessagesReceived(List<GroupChatMessageEntity> messages);

    void onHistoryLoaded(List<GroupChatMessageEntity> models);
}
