/*
 * Pairs a message with a priority. Both are fixed at construction and read through getters.
 */
package com.quavatro.cyvozo.business.room.entity;

public class ReadMessageEntity {
    /**
     * Priorities 1 to 3 for like, public and gift messages; the constructor accepts any int.
     */
    public static final int TYPE_LIKE_PRIORITY = 1;
    public static final int TYPE_PUBLIC_PRIORITY = 2;
    public static final int TYPE_GIFT_PRIORITY = 3;
    private PublicMessage publicMessage;
    private int priority;

    public ReadMessageEntity(PublicMessage publicMessage, int priority) {
        this.publicMessage = publicMessage;
        this.priority = priority;
    }

    public PublicMessage getPublicMessage() {
        return publicMessage;
    }

    public int getPriority() {
        return priority;
    }
}
