package com.quavatro.cyvozo.business.room.link.presentation.upstream;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoManager;

/**
 * A linked viewer's stream with picture: as the push, and the camera's preview is shown on the
 * user's seat.
 */
public class LinkCameraPresenter extends LinkPushPresenter {

    public LinkCameraPresenter(Context context, LiveModel live, int uid) {
        super(context, live, uid);
    }

    /** The preview's {width, height}, as the sender encodes it. */
    public int[] getPreviewSize() {
        if (videoManager == null) {
            videoManager = new VideoManager(context);
        }
        return videoManager.getPreviewWH(0);
    }

    /** Shows the preview once the seat's surface is there. */
    public class SurfaceCallback implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (videoManager != null) {
                videoManager.refreshSurface();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (videoManager != null) {
                videoManager.refreshSurface();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }
}
