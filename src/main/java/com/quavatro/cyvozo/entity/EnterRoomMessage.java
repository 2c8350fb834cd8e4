package com.quavatro.cyvozo.entity;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.PublicMessageContentSegment;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

/**
 * A user's entering of a room, as the room's message parser posts it: the user (u), the text (c),
 * the light colour (glc, RGB), the public message shown for it and its content segments.
 */
public class EnterRoomMessage {

    public UserModel u;
    public String c;
    public int[] glc;
    public PublicMessage publicMessage;
    public PublicMessageContentSegment[] contentSegments;
}
