/*
 * System message content: a display mode number and its text.
 */
package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class SystemContent implements ProguardKeep {

    public int type;// 0-通知连接模式 1-警告文字模式 2-超链接表情模式

    public String content;
}
