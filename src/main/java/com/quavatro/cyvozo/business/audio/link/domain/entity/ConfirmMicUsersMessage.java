/*
 * A ConfirmMicMessage that also carries a MicSlotEntity users list; its constructor only forwards
 * code and info.
 */
package com.quavatro.cyvozo.business.audio.link.domain.entity;

import com.quavatro.cyvozo.business.room.link.domain.conn.msg.ConfirmMicMessage;

import java.util.List;

public class ConfirmMicUsersMessage extends ConfirmMicMessage {

    public List<MicSlotEntity> users;

    public ConfirmMicUsersMessage(int code, String info) {
        super(code, info);
    }
}
