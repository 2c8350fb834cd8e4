package com.quavatro.cyvozo.business.room.acco.domain.entity;

import com.quavatro.cyvozo.json.JsonUtils;

import java.io.Serializable;

/**
 * The lyric of an accompaniment track: its format ("lrc" or "drc") and where to fetch it.
 */
public class TrackLyricModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public String url;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
