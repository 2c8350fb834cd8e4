package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * A tip the server hands back with a send result: the text shown under the message, the part of
 * it (tips) drawn in colour tic that opens url when tapped.
 */
public class IMChatActionTip implements ProguardKeep {

    public String text;
    public String tips;
    public String tic;
    public String url;
}
