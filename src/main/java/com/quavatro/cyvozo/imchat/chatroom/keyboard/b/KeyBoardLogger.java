/*
 * Prefixes "keyboard:" to each message and writes it at verbose level.
 */
package com.quavatro.cyvozo.imchat.chatroom.keyboard.b;

import com.quavatro.cyvozo.logger.IKLog;

public class KeyBoardLogger {


    public static void log(String msg) {
        IKLog.verbose("keyboard:" + msg);
    }
}
