/*
 * Event object that carries one RoomInfo in a public field to its subscribers.
 */
package com.quavatro.cyvozo.business.audio.audience.event;

import com.quavatro.cyvozo.legacy.business.api.entity.live.RoomInfo;

/**
 *房间信息EVENT
 */

public class RoomInfoEvent {
    public RoomInfo roomInfo;
}
