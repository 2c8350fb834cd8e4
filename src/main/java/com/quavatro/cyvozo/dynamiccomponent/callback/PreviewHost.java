/*
 * Contract for video and voice preview pages: implementers release their player, accept the detail
 * view to preview, and expose the audio player and video view.
 */
package com.quavatro.cyvozo.dynamiccomponent.callback;

import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicAudioPlayManager;
import com.quavatro.cyvozo.dynamiccomponent.view.listview.DynamicAdapterDetailPrettyView;
import com.quavatro.cyvozo.dynamiccomponent.view.show.BrowseVideoView;

/**
 * 视频、语音预览页面的回调接口
 *
 */

public interface PreviewHost {
    void releasePlayer();

    void setPreView(DynamicAdapterDetailPrettyView view);

    DynamicAudioPlayManager getAudioPlayer();

    BrowseVideoView getVideoView();
}
