/*
 * Display operations FmMusicDialog implements: play/pause state, seek bar progress, and the shown
 * song list.
 */
package com.quavatro.cyvozo.business.local.music.presentation.playlist;

import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;

import java.util.List;

public interface PlaylistView {

    void setPlaying(boolean playing);

    void setSeekBarProgress(int progress);

    void setPlaylist(List<PlaylistSongModel> playlist);
}
