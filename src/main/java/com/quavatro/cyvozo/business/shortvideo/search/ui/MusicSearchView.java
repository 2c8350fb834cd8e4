/*
 * Callbacks a music search screen implements: one replaces the shown result list, and the other
 * marks which result is ready to play.
 */
package com.quavatro.cyvozo.business.shortvideo.search.ui;

import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

import java.util.List;

public interface MusicSearchView {
    void refreshMusics(List<ShortVideoMusicModel> musics);

    void readyToPlayMusic(int which, ShortVideoMusicModel model);
}
