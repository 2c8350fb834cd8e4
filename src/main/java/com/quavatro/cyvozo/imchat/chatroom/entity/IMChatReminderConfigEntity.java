/*
 * Server config response whose data stays a raw JSONObject, alongside version and status strings.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import org.json.JSONObject;

public class IMChatReminderConfigEntity extends BaseModel implements ProguardKeep {
    public JSONObject data;
    public String     version;
    public String     status;
}
