package com.ralmevia.chatdata.model;

import com.ralmevia.chatdata.entity.ChatContact;

/**
 * A failed message (peerId, msgid, seqId) to send again under newSeqId.
 */
public class ResendParams {
    public int peerId;
    public long msgid;
    public long seqId;
    public long newSeqId;
    public ChatContact contact;
    public String contactUser;
    /** The contact type a new conversation gets. */
    public int contactType;
}
