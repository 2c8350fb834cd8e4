/*
 * Exposes the fully qualified class names of the contacts, chat room and greet activities and of
 * the web dialog, each read once through Class.getName().
 */
package com.quavatro.cyvozo.imchat.api;

import com.quavatro.cyvozo.imchat.chatcontact.ui.IMChatContactsActivity;
import com.quavatro.cyvozo.imchat.chatroom.ui.IMChatRoomActivity;
import com.quavatro.cyvozo.imchat.greet.ui.IMGreetActivity;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

public class ChatPageClassNames {
    public static final String contactsActivityName = IMChatContactsActivity.class.getName();
    public static final String chatRoomActivityName = IMChatRoomActivity.class.getName();
    public static final String greetActivityName = IMGreetActivity.class.getName();
    public static final String webDialogName = InKeWebDialog.class.getName();
}
