/*
 * Holds an audio message's length in seconds, its remote url and a local url.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class IMChatMessageAudioContent implements ProguardKeep {

    public int duration; // 秒数
    public String url;
    public String localurl;
}
