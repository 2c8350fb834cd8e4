/*
 * Contract between the group chat screen and its message model: expose the room event observer,
 * send text, load history, turn stored messages into UI entries, and release pending work.
 */
package com.quavatro.cyvozo.group.chat.model;

import com.quavatro.cyvozo.business.room.events.RoomEventObserver;
import com.quavatro.cyvozo.group.chat.entity.GroupChatMessageEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupUiMessageEntity;

public interface GroupChatInteractor {


    RoomEventObserver getMessageAdapter();

    void sendText(CharSequence text);

    GroupUiMessageEntity toUiMessage(GroupChatMessageEntity entity);

    GroupUiMessageEntity toUiMessageWithId(GroupChatMessageEntity entity, String localId);

    void release();

    void loadHistory(long roomId);
}
