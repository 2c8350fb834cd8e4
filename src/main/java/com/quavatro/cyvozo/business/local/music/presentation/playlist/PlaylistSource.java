/*
 * Supplies the playlist as an RxJava Observable that emits lists of songs.
 */
package com.quavatro.cyvozo.business.local.music.presentation.playlist;

import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;

import java.util.ArrayList;

import rx.Observable;

public interface PlaylistSource {
    public Observable<ArrayList<PlaylistSongModel>> loadPlaylist();
}
