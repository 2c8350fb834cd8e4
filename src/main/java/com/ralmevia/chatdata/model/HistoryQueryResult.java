package com.ralmevia.chatdata.model;

import com.ralmevia.chatdata.entity.ChatMessage;

import java.util.List;

/**
 * One page of older messages: from the database (messages set), or the point the network page
 * must start before (hasMore, headMsgid, headVersionId, minVersionId).
 */
public class HistoryQueryResult {
    public boolean hasMore;
    public long headMsgid;
    public long headVersionId;
    public long minVersionId;
    /** How many messages a network page asks for. */
    public int count;
    public List<ChatMessage> messages;
}
