package com.quavatro.cyvozo.imchat.chatroom.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * The extra JSON a contact carries in the chat list: the state of the red packages it sent.
 */
public class IMChatExtraEntity implements ProguardKeep {

    public RedPackageInfo redPackage;

    public static class RedPackageInfo implements ProguardKeep {
        /** Bit flags; the chat list ANDs them over a contact's packages. */
        public int status;
        /** Packages not yet received. */
        public int unrecvCount;
        /** Expiry, in seconds. */
        public long expireAt;
        /** True when an unreceived package has not expired yet. */
        public boolean claimed;
    }
}
