/*
 * Delegates to LocalMusicManager.loadCachedSongs, so both presenters get the cached song list from
 * one source.
 */
package com.quavatro.cyvozo.business.local.music.presentation.local;

import com.quavatro.cyvozo.business.local.music.domain.LocalMusicManager;
import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;

import java.util.ArrayList;

public class LocalMusicLoader {
    public rx.Observable<ArrayList<PlaylistSongModel>> loadLocalSongs() {
        return LocalMusicManager.getInstance().loadCachedSongs();
    }
}
