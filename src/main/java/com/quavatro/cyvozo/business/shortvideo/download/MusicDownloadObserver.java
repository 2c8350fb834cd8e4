package com.quavatro.cyvozo.business.shortvideo.download;

import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

public interface MusicDownloadObserver {
    void onDownLoading(ShortVideoMusicModel shortVideoMusic, float f);

    void onDownloadSuccess(ShortVideoMusicModel shortVideoMusic, String str);
}
