/*
 * Supplies the playlist presenter's data by returning LocalMusicManager's loadLocalSongs
 * observable unchanged.
 */
package com.quavatro.cyvozo.business.local.music.presentation.playlist;

import com.quavatro.cyvozo.business.local.music.domain.LocalMusicManager;
import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;

import java.util.ArrayList;

/**
 * 获取歌曲列表窗口的数据
 */

public class PlaylistSongsSource implements PlaylistSource {

    @Override
    public rx.Observable<ArrayList<PlaylistSongModel>> loadPlaylist() {
        return LocalMusicManager.getInstance().loadLocalSongs();
    }

}
