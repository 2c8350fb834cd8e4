/*
 * Empty event type; subscribers react to its arrival, since it holds no payload.
 */
package com.quavatro.cyvozo.business.room.guard.event;

/**
 * 刷新房间内守护
 */
public class GuardRefreshEvent {

    public GuardRefreshEvent() {

    }
}
