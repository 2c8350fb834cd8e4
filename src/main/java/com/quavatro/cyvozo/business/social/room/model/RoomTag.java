/*
 * Wraps a single mutable tag string for a room.
 */
package com.quavatro.cyvozo.business.social.room.model;

public class RoomTag {

    public String tag;

    public RoomTag(String tag) {
        this.tag = tag;
    }

}
