/*
 * Contract for the view that plays a room's stream. It is given its fragment, control layout,
 * LiveModel and TextureView, and exposes playback controls, mute, landscape, controls and loading
 * visibility, lifecycle hooks, and access to the underlying VideoPlayer and play time.
 */
package com.quavatro.cyvozo.business.room.ui;

import android.content.res.Configuration;
import android.view.TextureView;

import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoPlayer;

/**
 * 房间播放View
 */

public interface RoomPlayerView {

    /**
     * Links this view to the RoomPlayView fragment that hosts it.
     */
    void setFragment(RoomPlayView fragment2);

    void setSurfaceControlLayout(RoomSurfaceControlLayout controlLayout);

    void setLiveModel(LiveModel model);

    void setVideoVisible(boolean visible);

    /**
     * 停止 暂停播放
     */
    void pausePlayback();

    /**
     * 继续播放
     */
    void resumePlayback();

    /**
     * 设置播放是否静音
     *
     * @param muted 是否静音
     */
    void setMuted(boolean muted);

    /**
     * 是否正在播放
     *
     * @return 是否正在播放
     */
    boolean isPlaying();

    /**
     * @param landscape 是否横屏
     */
    void setLandscape(boolean landscape);

    void hideControls();

    void setLoadingVisible(boolean visibility);

    void showControls();

    void onConfigurationChanged(Configuration newConfig);

    void onStart();

    void onPageLoaded();

    /**
     * Supplies the TextureView the stream is rendered into.
     */
    void setTextureView(TextureView view);

    void setPlayerState(int next);

    /**
     * Exposes the underlying player, so callers can act on it directly, outside the methods above.
     */
    VideoPlayer getVideoPlayer();

    long getPlayTime();
}
