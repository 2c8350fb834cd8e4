/*
 * Receives load results: showSongs for a non-empty list, showEmpty for a null or empty one.
 */
package com.quavatro.cyvozo.business.local.music.presentation.local;

import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;

import java.util.ArrayList;

public interface PlaylistView {

    void showSongs(ArrayList<PlaylistSongModel> songs);

    void showEmpty();
}
