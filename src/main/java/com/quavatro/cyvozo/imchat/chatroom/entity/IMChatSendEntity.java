/*
 * Sent message data inside IMChatSendResult: id, sequence, update time, version and content.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class IMChatSendEntity implements ProguardKeep {

    public long            msgid;
    public long            seq_id;
    public long            update_time;
    public long            version_id;
    public IMChatContent   content;
}
