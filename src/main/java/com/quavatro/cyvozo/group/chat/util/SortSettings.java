package com.quavatro.cyvozo.group.chat.util;

/**
 * 排序设定
 */

public class SortSettings {

    /**
     * 消息逆序
     */
    public static boolean reverseOrder = false;
}
