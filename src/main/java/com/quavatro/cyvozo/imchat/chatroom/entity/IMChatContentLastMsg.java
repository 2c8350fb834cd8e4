package com.quavatro.cyvozo.imchat.chatroom.entity;

import android.text.TextUtils;

import com.quavatro.cyvozo.imchat.utils.GsonProvider;

import org.json.JSONObject;

/**
 * The last message of a contact as the chat list shows it, parsed from the contact's last_msg
 * JSON. isValued() is false when that JSON is missing or carries no content.
 */
public class IMChatContentLastMsg {

    private IMChatContentLastMsgNew msg;
    private double distance = -1;

    public IMChatContentLastMsg(String lastMsgJson) {
        if (TextUtils.isEmpty(lastMsgJson)) {
            return;
        }
        try {
            msg = GsonProvider.getGson().fromJson(lastMsgJson, IMChatContentLastMsgNew.class);
            distance = new JSONObject(lastMsgJson).optDouble("distance", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isValued() {
        return msg != null && msg.content != null;
    }

    public IMChatContent getIMChatContent() {
        return msg == null ? null : msg.content;
    }

    public int getType() {
        return msg == null ? 0 : msg.type;
    }

    public int getStatus() {
        return msg == null ? 0 : (int) msg.status;
    }

    public boolean isSender() {
        return msg != null && msg.isSender;
    }

    public double getDistance() {
        return distance;
    }
}
