/*
 * Receives incoming group chat messages and chat events; GroupChatMessageModel implements it and
 * moves both onto the main thread.
 */
package com.quavatro.cyvozo.group.chat.model;

import com.quavatro.cyvozo.group.chat.entity.GroupChatEventEntity;
import com.quavatro.cyvozo.group.chat.entity.GroupChatMessageEntity;

public interface GroupChatListener {
    void onChatMessage(GroupChatMessageEntity message);

    void onChatEvent(GroupChatEventEntity event);

}
