/*
 * Serializable audio details of a track: a full-URL flag, length, quality and two URL fields, with
 * a readable toString.
 */
package com.quavatro.cyvozo.business.room.acco.domain.entity;

import java.io.Serializable;

public class TrackAudioModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean has_full_url;
    /**
     * AccoModel copies this into PlaylistSongModel.addTime.
     */
    public int length;
    public String quality;
    public String url;

    public String new_url;

    @Override
    public String toString() {
        return "TrackAudioModel [has_full_url=" + has_full_url + ", length=" + length + ", quality=" + quality + ", url="
                + url + ",new_url" + new_url + "]";
    }
}
