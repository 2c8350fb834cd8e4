package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.widget.TextView;

import com.quavatro.meelivevideo.VideoPlayer;

/**
 * Controls for an inline feed video player, including full-screen toggle.
 */
public interface FeedVideoControl {
    void setMuted(boolean isMuted);//是否静音

    void setControlsVisible(boolean isVisible, boolean isFull);//只显示时长和进度条

    /**
     * Boxed return, so callers unboxing it must handle null.
     */
    Boolean isPlaying();//正在播放状态

    VideoPlayer getVideoPlayer();

    void hideControls();//隐藏进度条

    void showControls();//显示进度条

    void toggleFullScreen();//全屏与小屏切换

    void setBottomDurationText(TextView tv);

    /** The detail page starts flying the video out of the list. */
    void onEnterAnimationStart();
}
