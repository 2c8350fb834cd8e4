/*
 * Delivers a loaded list of music models; the presenter uses it for search and category pages.
 */
package com.quavatro.cyvozo.business.shortvideo.music.callback;

import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

import java.util.List;

public interface MusicListCallback {

    void onMusicsLoaded(List<ShortVideoMusicModel> musicModels);
}
