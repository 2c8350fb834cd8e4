package com.quavatro.cyvozo.mechanism.chatter.event;

/**
 * 占位事件
 */

public class PlaceholderEvent {
}
