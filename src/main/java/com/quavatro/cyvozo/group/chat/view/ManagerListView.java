package com.quavatro.cyvozo.group.chat.view;

import com.quavatro.cyvozo.common.util.adapter.CementAdapter;
import com.quavatro.cyvozo.group.chat.bean.ChatRoomManagerBean;

/**
 * The chat room's manage page: it gets the member grid's adapter and is told the room's name, anchor,
 * commanders and fan count once they are loaded.
 */
public interface ManagerListView {

    void bindAdapter(CementAdapter adapter);

    void refreshManagerView(ChatRoomManagerBean manageBean);
}
