/*
 * Group chat list for use inside a live room, which after the base setup makes the title bar
 * transparent, applies style 5, clears title and subtitle, and turns the cancel button into a bold
 * chat-list title.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.imchat.R;

public class RoomIMGroupChatListView extends IMGroupChatListView {

    public RoomIMGroupChatListView(Context context) {
        super(context);
    }

    @Override
    public void onSetup() {
        super.onSetup();
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        titleBar.setStyle(5);
        titleBar.setTitle("");
        titleBar.setSubTitle("");
        titleBar.getCancel().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.getCancel().setText(AppContext.getString(R.string.chat_list_title));
    }
}
