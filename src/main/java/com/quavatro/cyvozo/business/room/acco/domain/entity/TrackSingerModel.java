/*
 * Serializable singer details of a track, name and photo; AccoModel uses the name as the playlist
 * artist.
 */
package com.quavatro.cyvozo.business.room.acco.domain.entity;

import java.io.Serializable;

public class TrackSingerModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String photo;

    @Override
    public String toString() {
        return "TrackSingerModel [name=" + name + ", photo=" + photo + "]";
    }
}
