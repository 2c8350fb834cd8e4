/*
 * Serializable accompaniment track with id, name, singer, audio and lyric details; toString
 * returns its JSON form.
 */
package com.quavatro.cyvozo.business.room.acco.domain.entity;

import com.quavatro.cyvozo.json.JsonUtils;

import java.io.Serializable;

public class AccoTrackModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * AccoModel equality and hash codes are based on this id.
     */
    public int id;
    public String name;
    public TrackSingerModel singer;
    public TrackAudioModel audio;
    public TrackLyricModel lyric;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
