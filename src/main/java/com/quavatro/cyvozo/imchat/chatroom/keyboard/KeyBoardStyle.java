package com.quavatro.cyvozo.imchat.chatroom.keyboard;

/**
 * 键盘样式
 */
public enum KeyBoardStyle {
    /**
     * dialog 方式
     */
    STYLE_DIALOG,
    /**
     * 全屏方式
     */
    STYLE_FULL
}
