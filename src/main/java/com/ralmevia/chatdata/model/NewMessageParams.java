package com.ralmevia.chatdata.model;

import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.IChatMessage;

/**
 * The conversation whose newer messages are loaded; extraMessage, when set, is cached with them.
 */
public class NewMessageParams {
    public int peerId;
    public ChatContact contact;
    public String contactUser;
    public IChatMessage extraMessage;
}
