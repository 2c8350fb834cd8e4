package com.quavatro.cyvozo.imchat.chatroom.keyboard;

/**
 * 键盘状态
 */
public enum KeyBoardState {
    /**
     * 初始
     */
    STATE_IDLE,
    /**
     * 声音
     */
    STATE_VOICE,
    /**
     * 键盘输入
     */
    STATE_TEXT,
    /**
     * 表情
     */
    STATE_EMOJI,
    /**
     * 礼物
     */
    STATE_GIFT,
    /**
     * 更多
     */
    STATE_MORE
}
