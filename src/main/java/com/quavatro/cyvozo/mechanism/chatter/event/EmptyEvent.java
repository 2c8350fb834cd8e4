package com.quavatro.cyvozo.mechanism.chatter.event;

/**
 * 空事件
 */

public class EmptyEvent {
}
