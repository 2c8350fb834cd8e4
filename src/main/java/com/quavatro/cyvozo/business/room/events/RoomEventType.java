package com.quavatro.cyvozo.business.room.events;

import com.wellara.conn.core.uint.UInt16;

/**
 * Command numbers of the room's business messages on the user's long connection. Each kind of
 * room event travels under its own command; the reply of the message server carries the same
 * command and the sent "b.id". They sit above the protocol's own commands (Cmd).
 */
public final class RoomEventType {

    /** Room join ("c.jr") and leave ("c.lr"), and other room-wide requests. */
    public static final UInt16 ROOM_MESSAGE = UInt16.of(0x0101);
    public static final UInt16 PUBLIC_CHAT = UInt16.of(0x0102);
    public static final UInt16 GIFT = UInt16.of(0x0103);
    public static final UInt16 CONTINUE_GIFT = UInt16.of(0x0104);
    public static final UInt16 FREE_GIFT = UInt16.of(0x0105);
    public static final UInt16 BROADCAST_GIFT = UInt16.of(0x0106);
    public static final UInt16 LIKE = UInt16.of(0x0107);
    public static final UInt16 SHARE_LIVE = UInt16.of(0x0108);
    public static final UInt16 REPORT_USER = UInt16.of(0x0109);
    public static final UInt16 DELETE_RECORD = UInt16.of(0x010A);
    public static final UInt16 MISC_ACTION = UInt16.of(0x010B);
    public static final UInt16 USER_OPERATION = UInt16.of(0x010C);
    public static final UInt16 FRIEND_ROOM = UInt16.of(0x010D);
    public static final UInt16 LIVE_CHANGE = UInt16.of(0x010E);
    public static final UInt16 EMOJI_CLICK = UInt16.of(0x010F);
    public static final UInt16 ROOM_CHANNEL = UInt16.of(0x0110);
    public static final UInt16 ROOM_BROADCAST = UInt16.of(0x0111);
    public static final UInt16 LINK = UInt16.of(0x0120);
    public static final UInt16 LINK_EVENT = UInt16.of(0x0121);
    public static final UInt16 LINK_COMMAND = UInt16.of(0x0122);
    public static final UInt16 MULTI_LINK = UInt16.of(0x0123);
    public static final UInt16 SOCIAL_LINK = UInt16.of(0x0124);
    public static final UInt16 PK_REVENGE = UInt16.of(0x0125);
    public static final UInt16 AUDIO_CAST_PIC = UInt16.of(0x0126);
    public static final UInt16 CHAT_MSG = UInt16.of(0x0130);

    private RoomEventType() {
    }
}
