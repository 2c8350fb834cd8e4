/*
 * Listener contract for group chat results. It covers history, room users, the keyboard "more"
 * list, sent and received chat events, UI message lists, single-message updates and an activities
 * entry. Every method except onRefreshRequested is abstract, so an implementer must handle all of
 * them; onRefreshRequested does nothing unless overridden.
 */
package com.quavatro.cyvozo.group.chat.callback;

import com.quavatro.cyvozo.group.chat.entity.GroupChatEventEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupChatMessageEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupKeyBoardMoreModel;
import com.quavatro.cyvozo.group.chat.entity.GroupUiMessageEntity;
import com.quavatro.cyvozo.group.chat.entity.RoomUserListEntity;
import com.quavatro.cyvozo.group.chat.model.ActivitiesEntryModel;

import java.util.List;

/**
 * 房间内，个人聊天回调规范
 */
public interface GroupChatCallback {

    void  settActivitiesEntry(ActivitiesEntryModel data);

    /**
     * 获取历史消息
     */
    void onHistoryLoaded(List<GroupChatMessageEntity> list);

    /**
     * 获取房间用户列表
     */
    void onRoomUsersLoaded(RoomUserListEntity entity);

    /**
     * 获取更多列表
     */
    void onKeyboardMoreLoaded(GroupKeyBoardMoreModel list);

    /**
     * 发送消息
     */
    void onChatEventSent(GroupChatEventEntity entity);

    /**
     * 接收消息
     */
    void onChatEvent(GroupChatEventEntity entity);

    void onUiMessagesLoaded(List<GroupUiMessageEntity> list);

    /**
     * Delivers one changed message together with a loadMore flag and the send timestamp as a
     * string.
     */
    void onUiMessageUpdated(GroupUiMessageEntity message, boolean loadMore, String sendTimeStamp);

    default void onRefreshRequested() {

    }
}
