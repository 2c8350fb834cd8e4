/*
 * Contract through which room code controls video playback, its texture surface and related
 * display state such as scrolling and screen clearing.
 */
package com.quavatro.cyvozo.business.room.ui.activity;

import com.quavatro.meelivevideo.VideoPlayer;

public interface RoomPlayerController {

    void stopPlay();

    VideoPlayer getVideoPlayer();

    void handleTextureView();

    void handleTextureVisible(int visible);

    void stopVideoPlayer();

    void setCanScroll(boolean isCanScroll);

    void setPKBackground(int support);

    void setScreenCleaStatus(boolean isOpenscreenCleared);
}
