/*
 * One page of getContacts results: chats together with has_more and next_version_id, read as raw
 * server fields.
 */
package com.quavatro.cyvozo.imchat.chatcontact.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class IMChatContactResult extends BaseModel implements ProguardKeep {
    public int has_more;
    public long next_version_id;
    public List<IMChatContactAidEntity> chats;
}
