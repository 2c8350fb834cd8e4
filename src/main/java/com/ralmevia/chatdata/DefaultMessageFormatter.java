package com.ralmevia.chatdata;

import com.ralmevia.chatdata.entity.IChatMessage;

/**
 * The contact preview of a message: its content as stored, "" for none.
 */
public class DefaultMessageFormatter implements MessageFormatter {
    @Override
    public String formatMessage(IChatMessage msg) {
        if (msg == null || msg.getContent() == null) {
            return "";
        }
        return msg.getContent();
    }
}
