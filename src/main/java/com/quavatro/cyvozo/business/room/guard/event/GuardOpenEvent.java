/*
 * Empty event class; its type alone is the message and it carries no data.
 */
package com.quavatro.cyvozo.business.room.guard.event;

/**
 * 开通守护成功 发送事件
 */
public class GuardOpenEvent {

    public GuardOpenEvent() {

    }
}
