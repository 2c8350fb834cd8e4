/*
 * Holds an image message's remote url, width, height and local url.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class IMChatMessageImageContent implements ProguardKeep {

    public String url;
    public int width;
    public int height;
    public String localUrl;
}
