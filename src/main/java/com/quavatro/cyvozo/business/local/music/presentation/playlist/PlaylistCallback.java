/*
 * Callback pair for a loaded playlist or an empty one; FmMusicDialog hides its list when empty.
 */
package com.quavatro.cyvozo.business.local.music.presentation.playlist;

import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;

import java.util.ArrayList;

public interface PlaylistCallback {
    public void onPlaylistReady(final ArrayList<PlaylistSongModel> playlist);
    public void onPlaylistEmpty();
}
