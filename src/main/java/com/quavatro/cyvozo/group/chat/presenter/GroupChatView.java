/*
 * View operations for a chat room screen: show slot, title and activities entry, refresh, and show
 * or hide the room.
 */
package com.quavatro.cyvozo.group.chat.presenter;

import com.quavatro.cyvozo.group.chat.model.ChatRoomUserItem;

public interface GroupChatView {

    void showSlot(int slot);

    void showTitle(String title);

    void showActivitiesEntry(ChatRoomUserItem activitiesEntry);

    void refreshView();

    void showRoom();

    void hideRoom();
}
