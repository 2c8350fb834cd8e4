package com.ralmevia.chatdata.model;

import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.IChatMessage;

/**
 * A message to send to peerId. message, when set, is sent as it is instead of a new one built from
 * type and content.
 */
public class SendParams {
    public int peerId;
    public long seqId;
    public int type;
    public String content;
    public ChatContact contact;
    public String contactUser;
    /** The contact type a new conversation gets. */
    public int contactType;
    public IChatMessage message;
}
