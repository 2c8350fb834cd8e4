/*
 * An SioMessage subclass carrying a timestamp and a list of SlotInfo entries, each pairing a
 * userid with an slt value.
 */
package com.quavatro.cyvozo.business.audio.link.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.SioMessage;

import java.util.List;

public class AudioGrabMicMessage extends SioMessage {

    public long timestamp;

    public List<SlotInfo> slots;

    /**
     * Forwards code and info to SioMessage; timestamp stays 0 and slots stays null until set.
     */
    public AudioGrabMicMessage(int code, String info) {
        super(code, info);
    }

    public static class SlotInfo implements ProguardKeep{
        public int userid;
        public int slt;
    }
}
