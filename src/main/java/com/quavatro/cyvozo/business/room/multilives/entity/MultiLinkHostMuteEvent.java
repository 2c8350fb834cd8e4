/*
 * Event carrying the host's mute state as an int, 0 by default.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

/**
 * 主播静音变化
 *
 */
public class MultiLinkHostMuteEvent {

    public int mute = 0;
}
