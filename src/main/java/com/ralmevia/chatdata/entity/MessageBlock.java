package com.ralmevia.chatdata.entity;

/**
 * A run of messages held locally, starting at min_msg_id.
 */
public class MessageBlock {
    public long min_msg_id;
}
