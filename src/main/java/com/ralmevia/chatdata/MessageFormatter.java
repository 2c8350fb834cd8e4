/*
 * Single-method contract for turning any IChatMessage into a String.
 */
package com.ralmevia.chatdata;

import com.ralmevia.chatdata.entity.IChatMessage;

public interface MessageFormatter {
    String formatMessage(IChatMessage msg);
}
