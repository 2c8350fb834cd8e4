/*
 * Send response holding the message as IMChatSendEntity and an IMChatActionTip action.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class IMChatSendResult extends BaseModel implements ProguardKeep {

    public IMChatActionTip action;
    public IMChatSendEntity msg;
}
