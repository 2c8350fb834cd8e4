package com.quavatro.cyvozo.business.video.multi.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.video.multi.MultiVideoCallbacks;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;

/**
 * The seat of the user who links with their own video: a surface for the local camera preview in
 * the seat's cell. The camera capture and stream push engine is not part of the app, so the
 * surface stays empty; the seat's mute state is kept on its link info.
 */
public class MultiAudioLinkSendVideoView extends FrameLayout implements MultiVideoCallbacks.MultiVideoListener {

    private RoomSurfaceControlLayout surfaceContainer;
    private TextureView textureView;
    private int slot;
    private MicSlotEntity audioLinkInfo;
    private LiveModel liveModel;

    public MultiAudioLinkSendVideoView(Context context) {
        this(context, null);
    }

    public MultiAudioLinkSendVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.multi_link_video_layout, this, true);
        surfaceContainer = (RoomSurfaceControlLayout) view.findViewById(R.id.texture_container);
    }

    public void bindLinkInfo(boolean isHost, MicSlotEntity audioLinkInfo) {
        this.audioLinkInfo = audioLinkInfo;
        if (textureView == null) {
            textureView = new TextureView(getContext());
        }
        if (textureView.getParent() == null) {
            surfaceContainer.addView(textureView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }


    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    @Override
    public void onStart() {
        surfaceContainer.removeAllViews();
        textureView = null;
    }

    @Override
    public void onProgress(int value) {
        IKLog.info("MultiAudioLinkSendVideo", "mute: " + value);
        if (audioLinkInfo != null) {
            audioLinkInfo.position = value;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requestLayout();
    }
}
