package com.quavatro.cyvozo.dynamiccomponent.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicAttachmentEntity;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.DynamicPlayManager;
import com.quavatro.cyvozo.dynamiccomponent.state.DynamicMessageState;
import com.quavatro.cyvozo.dynamiccomponent.view.show.DynamicVideoPreView;

/**
 * Plays the video of the feed the caller put in DynamicMessageState full screen, following the
 * stored mute switch; a tap closes it. Closes at once when that feed has no playable video.
 */
public class FeedVideoPlayActivity extends CyvoZoBaseActivity {

    private DynamicVideoPreView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DynamicMessageEntity entity = DynamicMessageState.INSTANCE.getMessage();
        if (entity == null || !DynamicPlayManager.isPlayable(entity)) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        videoView = new DynamicVideoPreView(this, "feed_video_play");
        videoView.setOuterClickListener(message -> finish());
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        DynamicAttachmentEntity attachment = entity.content.attachments.get(0);
        videoView.setLogInfo(entity);
        videoView.setPlayInfo(attachment.type, attachment.data.cover, attachment.data.duration, attachment.data.url);
        videoView.getVideoPlayer().setAudioMute(DynamicPlayManager.isMuteSwitchOn());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && videoView.isPaused()) {
            videoView.play(false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }
}
