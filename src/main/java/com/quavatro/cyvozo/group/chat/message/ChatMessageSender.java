/*
 * Builds a chat message payload for the current room and sends it as a CHAT_MSG room event.
 */
package com.quavatro.cyvozo.group.chat.message;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomEventSender;
import com.quavatro.cyvozo.business.room.events.RoomEventType;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.wellara.core.framework.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发聊天消息
 */
public class ChatMessageSender {

    public static void sendChatMessage(String text, long seq_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("b", AppUtils2.buildEventJson("", "c.chatmsg"));
            // Long.parseLong throws NumberFormatException for a non-numeric room id, and the
            // JSONException catch below does not handle that exception.
            jsonObject.put("room_id", Long.parseLong(RoomEventSender.getInstance().roomId));
            jsonObject.put("c", text);
            jsonObject.put("source", "chatroom");
            int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            // The sequence number and uid are joined as text, not added: seq_id 17 and uid 42 give
            // "1742".
            jsonObject.put("seq_id", "" + seq_id + uid);
            jsonObject.put("userid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload is sent even if a put failed, carrying only the fields set before the
        // failure.
        RoomEventSender.send(RoomEventType.CHAT_MSG, jsonObject);
    }
}
