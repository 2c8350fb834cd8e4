/*
 * Queue entry that wraps one accompaniment track together with its play state, online flag and
 * creation time. Two entries are equal when their tracks share an id, and an entry can be turned
 * into a PlaylistSongModel for the local music list.
 */
package com.quavatro.cyvozo.business.room.acco.domain.entity;

import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadUtil;
import com.quavatro.cyvozo.json.JsonUtils;

import java.io.Serializable;

/**
 * 音乐队列中的Model
 */
public class AccoModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Values for playStatus: 0 means not playing, 1 loading and 2 playing.
     */
    public static final int PLAYSTATUS_NO_PLAY = 0;
    public static final int PLAYSTATUS_LOADING = 1;
    public static final int PLAYSTATUS_PLAY = 2;

    public AccoTrackModel track;
    public int playStatus = 0;//默认未播放
    public boolean isOnlinePlay = true; //是否为在线播放
    public int match;
    public long createTime;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    /**
     * An entry with a null track equals only itself, which matches hashCode falling back to the
     * identity hash.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AccoModel)) {
            return false;
        }
        AccoTrackModel otherTrack = ((AccoModel) o).track;
        if (otherTrack == null || track == null) {
            return false;
        }
        return otherTrack.id == track.id;
    }

    @Override
    public int hashCode() {
        if (track != null) {
            return track.id;
        }
        return super.hashCode();
    }

    /**
     * Requires a non-null track. Several playlist fields carry other data here: path holds the
     * track id, album the decoded file path, addTime the audio length and size the createTime.
     */
    public PlaylistSongModel toPlaylistSongModel() {
        PlaylistSongModel model = new PlaylistSongModel();
        model.path = String.valueOf(track.id);
        model.title = track.name;
        model.artist = track.singer != null ? track.singer.name : "";
        model.album = AccoDownloadUtil.getDecodePath(this);
        model.addTime = track.audio != null ? track.audio.length : 0;
        model.source = 1;
        model.size = createTime;
        return model;
    }

}
