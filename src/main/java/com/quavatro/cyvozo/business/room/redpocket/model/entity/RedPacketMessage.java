/*
 * A public room message that also records whether its packet was opened and the gain returned.
 */
package com.quavatro.cyvozo.business.room.redpocket.model.entity;

import com.quavatro.cyvozo.business.room.entity.PublicMessage;

public class RedPacketMessage extends PublicMessage {
    public RedPacketGainModel gain;
    public boolean opened = false;

    public RedPacketMessage(String content) {
        super(content);
    }
}
