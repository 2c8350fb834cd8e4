package com.quavatro.cyvozo.business.shortvideo.download;

import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

/**
 * Listener contract for a music download's progress value and its success, the success call also
 * carrying a string request tag.
 */
public interface MusicDownloadObserver {
    void onDownLoading(ShortVideoMusicModel shortVideoMusic, float progress);

    void onDownloadSuccess(ShortVideoMusicModel shortVideoMusic, String requestTag);
}
