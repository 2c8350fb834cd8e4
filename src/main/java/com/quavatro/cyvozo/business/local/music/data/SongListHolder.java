/*
 * Wraps a list of playlist songs in one public field so the list can be passed around as a single
 * object.
 */
package com.quavatro.cyvozo.business.local.music.data;

import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;

import java.util.List;

public class SongListHolder {

    public List<PlaylistSongModel> songs;

    public SongListHolder(List<PlaylistSongModel> songs) {
        this.songs = songs;
    }

}
