/*
 * Two actions on one song, each given a Context: playing it and adding it.
 */
package com.quavatro.cyvozo.business.local.music.presentation.playlist;

import android.content.Context;

import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;

public interface SongActionHandler {
    void playSong(Context context, PlaylistSongModel song);

    void addSong(Context context, PlaylistSongModel song);
}
