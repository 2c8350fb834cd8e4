/*
 * Receives one music item, with its list index, once it is ready to play.
 */
package com.quavatro.cyvozo.business.shortvideo.music.callback;

import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

public interface MusicItemCallback {

    void onItemReady(int index, ShortVideoMusicModel musicModel);
}
