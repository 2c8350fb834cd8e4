/*
 * Inflates a layout holding a TextureView for follow-feed video and lets callers reach that view
 * or set its surface listener.
 */
package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.dynamiccomponent.R;

public class FollowFeedVideoContent extends FrameLayout {
    private TextureView textureView;

    public FollowFeedVideoContent(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.component_follow_feed_video_layout, this, true);
        textureView = findViewById(R.id.tv_prevideo);
    }

    public TextureView getTextureView() {
        return textureView;
    }

    /**
     * Calls must come after construction, since textureView is found only when the layout is
     * inflated.
     */
    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener surfaceTextureListener) {
        textureView.setSurfaceTextureListener(surfaceTextureListener);
    }
}
