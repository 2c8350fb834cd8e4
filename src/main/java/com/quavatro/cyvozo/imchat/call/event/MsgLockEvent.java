/*
 * EventBus payload for a vc_msglock message, holding the envelope's userid and a ChatRelation
 * built from that message.
 */
package com.quavatro.cyvozo.imchat.call.event;

import com.quavatro.cyvozo.imchat.call.net.socket.ChatRelation;

public class MsgLockEvent {
    public int userId;
    public ChatRelation relation;

    public MsgLockEvent(int userId, ChatRelation relation) {
        this.userId = userId;
        this.relation = relation;
    }
}
