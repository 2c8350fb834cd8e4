/*
 * Wraps a system message action holding a text, a tic string and lists of tips, urls and types.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;

public class IMChatMessageSystemMsgContent implements ProguardKeep {
    public Action action;
    
    public static class Action implements ProguardKeep {
		public String text;
        public ArrayList<String> tips;
        public ArrayList<String> url;
        public ArrayList<String> type;
        public String tic;
    }
}
