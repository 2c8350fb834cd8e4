/*
 * Wraps a VideoManager for the user's capture and push side, inflating the same layout and texture
 * container as the playback view. Among its video events, event 10 stops music through the manager
 * and event 14 shows the camera-unavailable toast; all others are ignored. Each call into the
 * manager is skipped while videoManager is null.
 */
package com.quavatro.cyvozo.business.social.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;

/**
 * 连麦采集和推流UI
 */
public class SocialLinkSendVideoView extends FrameLayout implements VideoEvent.EventListener {

    private VideoManager videoManager;
    private RoomSurfaceControlLayout surfaceContainer;

    public SocialLinkSendVideoView(Context context) {
        super(context);
        initView();
    }

    public SocialLinkSendVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SocialLinkSendVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.multi_link_video_layout, this, true);
        surfaceContainer = (RoomSurfaceControlLayout) layoutView.findViewById(R.id.texture_container);
    }

    /**
     * Returns null without a manager; otherwise passes 1 to getPreviewWH and returns its result.
     */
    int[] getPreViewWH() {
        if (null == videoManager) {
            return null;
        }
        return videoManager.getPreviewWH(1);
    }

    @Override
    public void onVideoEvent(int i) {
        switch (i) {

            case 10:
                // Like the other calls here, this has a null check on videoManager.
                if (null != videoManager) {
                    videoManager.stopMusic();
                }
                break;

            case 14:
                ToastUtils.show(AppContext.getString(R.string.live_camera_unavailable));
                break;

            case 200:
                break;

            case 4096:
                break;

            default:
                break;
        }
    }

    /**
     * Forwards the open flag, head icon path and nickname to setSendPicture, and does nothing
     * without a manager.
     */
    public void setVideoState(boolean isOpen, String mHeadIconPath, String mNickName) {
        if (null != videoManager) {
            videoManager.setSendPicture(isOpen, mHeadIconPath, mNickName);
        }
    }

}
