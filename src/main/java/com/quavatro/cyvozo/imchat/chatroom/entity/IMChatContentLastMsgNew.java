package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The last message of a contact as the contact list's JSON holds it; read field by field by
 * GsonProvider's type adapter.
 */
public class IMChatContentLastMsgNew implements ProguardKeep {

    public long id;
    public long msgid;
    public int type;
    public IMChatContent content;
    public boolean isSender;
    public long sendId;
    public long receiveId;
    public long peerId;
    public long status;
    public long hasRead;
    public long seqId;
    public long versionId;
    public long sortKey;
    public long deleteFlag;
    public long createTime;
    public long updateTime;
    public String msgError;
}
