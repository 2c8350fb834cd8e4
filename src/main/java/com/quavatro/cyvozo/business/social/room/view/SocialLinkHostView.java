/*
 * Builds the anchor's side of a link-up inside one FrameLayout container. initViews finds the
 * container and setLayoutParams sizes it. showConnectView, showAudioView and showVideoView then
 * add children to it. Later calls find their target by scanning the container for the first child
 * of the matching class, and return quietly when there is none. The voice timer, stream switching,
 * playback and release all act on the video child, so they do nothing until showVideoView has
 * added one.
 */
package com.quavatro.cyvozo.business.social.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * 主播连麦窗口UI
 */
public class SocialLinkHostView extends SocialLinkView {

    private FrameLayout container;

    public SocialLinkHostView(Context context) {
        super(context);
    }

    public SocialLinkHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        container = (FrameLayout) findViewById(R.id.link_host_container);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_social_link_host;
    }

    /**
     * 设置连麦窗口大小距离顶部位置
     */
    @Override
    public void setLayoutParams(int width, int height, int topMargin) {
        // The base call stores the size and margin in viewWidth, viewHeight and viewTopMargin,
        // which showVideoView later reads for the texture size.
        super.setLayoutParams(width, height, topMargin);

        // A fresh FrameLayout.LayoutParams replaces whatever the container had, so only the size
        // and top margin survive; setContainerLayout's cast relies on the container holding this
        // type.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.topMargin = topMargin;
        container.setLayoutParams(params);
    }

    @Override
    public void showConnectView() {
        addConnectView(container);
    }

    /**
     * 开始显示连麦后的音频view
     */
    public void showAudioView() {
        addAudioView(container);
    }

    /**
     * Needs a presenter, since the video view takes its LiveModel and presenter from it. Call
     * setLayoutParams first, or the texture is set up at 0 by 0. Each call appends another video
     * view, and the lookups below always act on the first one in child order.
     */
    public void showVideoView() {
        if (null == presenter) {
            return;
        }
        SocialLinkPlayVideoView playVideoView = new SocialLinkPlayVideoView(getContext());
        playVideoView.setLiveModel(presenter.getLiveModel());
        playVideoView.setPresenter(presenter);
        playVideoView.setupTexture(viewWidth, viewHeight);
        container.addView(playVideoView);
    }

    public void addAudioView(ViewGroup viewGroup) {

        // The voice timer lives on the video child, so it only starts if showVideoView already
        // ran.
        startVoiceTimer();

        SocialLinkAudioView audioView = new SocialLinkAudioView(getContext());
        if (null != presenter) {
            LiveModel liveModel = presenter.getLiveModel();
            // Passes whether the creator's gender code equals 0; without a presenter neither
            // gender nor portrait is set.
            audioView.setGender(liveModel.creator.gender == 0);
            audioView.setPortraitView(liveModel.creator.portrait);
        }
        // The view may go into any group, but getHostAudioView and removeAudioView only search the
        // container.
        viewGroup.addView(audioView);
    }

    private SocialLinkPlayVideoView getHostVideoView() {

        View childView;
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            childView = container.getChildAt(i);
            if (null != childView && childView instanceof SocialLinkPlayVideoView) {
                return (SocialLinkPlayVideoView) childView;
            }
        }
        return null;
    }

    private SocialLinkAudioView getHostAudioView() {

        View childView;
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            childView = container.getChildAt(i);
            if (null != childView && childView instanceof SocialLinkAudioView) {
                return (SocialLinkAudioView) childView;
            }
        }
        return null;
    }

    public void removeAudioView() {
        // The timer is stopped even when no audio view is present.
        stopVoiceTimer();
        SocialLinkAudioView audioView = getHostAudioView();
        if (null == audioView) {
            return;
        }
        container.removeView(audioView);
    }

    public void setContainerLayout(int width, int height, int topMargin) {
        // Edits the container's current params in place and sets them back so the change takes
        // effect; other fields are kept, and viewWidth and viewHeight are not updated.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.topMargin = topMargin;
        container.setLayoutParams(layoutParams);
    }

    public void switchVideoUrl(String streamURL, boolean isFlv) {
        SocialLinkPlayVideoView videoView = getHostVideoView();
        if (null == videoView) {
            return;
        }
        videoView.switchStream(streamURL, isFlv);
    }

    public void setAudioActive(boolean active) {
        SocialLinkAudioView audioView = getHostAudioView();
        if (null == audioView) {
            return;
        }
        if (active) {
            audioView.startPulse();
        } else {
            audioView.stopPulse();
        }
    }

    public void startVoiceTimer() {
        SocialLinkPlayVideoView videoView = getHostVideoView();
        if (null == videoView) {
            return;
        }
        videoView.startVoiceTimer();
    }


    private void stopVoiceTimer() {
        SocialLinkPlayVideoView videoView = getHostVideoView();
        if (null == videoView) {
            return;
        }
        videoView.stopVoiceTimer();
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        SocialLinkPlayVideoView videoView = getHostVideoView();
        if (null == videoView) {
            return;
        }
        videoView.setVideoSize(videoWidth, videoHeight);
    }

    public void startPlayback() {
        SocialLinkPlayVideoView videoView = getHostVideoView();
        if (null == videoView) {
            return;
        }
        // startPlay does nothing until a surface and stream address exist and playback has not
        // begun; setDisplay then binds the surface unless RoomManager flags a phone call.
        videoView.startPlay();
        videoView.setDisplay();
    }


    public void detachDisplay() {
        SocialLinkPlayVideoView videoView = getHostVideoView();
        if (null == videoView) {
            return;
        }
        videoView.detachDisplay();
    }

    /**
     * Stops the voice timer and frees the player, but leaves the video view in the container.
     */
    public void releaseVideo() {
        SocialLinkPlayVideoView videoView = getHostVideoView();
        if (null == videoView) {
            return;
        }
        videoView.destroy();
    }

}
