package com.quavatro.cyvozo.business.shortvideo.download;

import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

/**
 * Receives events for one music download from ShortVideoDownloadManager: completion, failure, and
 * progress carrying the download task's progress value.
 */
public interface MusicDownloadCallback {
    void onDownloadComplete(ShortVideoMusicModel shortVideoMusic);

    void onDownloadFailed(ShortVideoMusicModel shortVideoMusic);

    void onDownloadProgress(ShortVideoMusicModel shortVideoMusic, float f);
}
