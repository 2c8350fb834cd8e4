package com.quavatro.cyvozo.dynamiccomponent.view.show;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.dynamiccomponent.api.entity.base.DynamicMessageEntity;
import com.quavatro.cyvozo.dynamiccomponent.utils.FeedVideoPlayer;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import rx.functions.Action1;

/**
 * The one video preview a feed page (its tag) moves between its video items: the poster, the
 * picture of the shared FeedVideoPlayer, and a tap that hands the item on to the page's outer
 * click action. Playback starts once the play info is set and the view is on screen.
 */
public class DynamicVideoPreView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private final String tag;
    private final FeedVideoPlayer videoPlayer;
    private final TextureView textureView;
    private final SimpleDraweeView posterView;
    private Surface surface;
    private Action1<DynamicMessageEntity> outerClickListener;
    private DynamicMessageEntity entity;
    private int mediaType;
    private long duration;
    private String playUrl;
    private boolean playing;
    private boolean paused;
    /** Set while a tap has handed the playing item on to another page; releasePlayer keeps it then. */
    private boolean locked;

    public DynamicVideoPreView(Context context, String tag) {
        super(context);
        this.tag = tag;
        videoPlayer = new FeedVideoPlayer(context);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        posterView = new SimpleDraweeView(context);
        addView(posterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this::onPreviewClick);
    }

    public String getPageTag() {
        return tag;
    }

    private void onPreviewClick(View view) {
        if (outerClickListener != null && entity != null) {
            locked = true;
            outerClickListener.call(entity);
        }
    }

    public void setOuterClickListener(Action1<DynamicMessageEntity> listener) {
        this.outerClickListener = listener;
    }

    public void setLogInfo(DynamicMessageEntity entity) {
        this.entity = entity;
        videoPlayer.setEntity(entity);
    }

    /** The attachment's type, poster, play length and stream; playing starts at once. */
    public void setPlayInfo(int type, String poster, long duration, String url) {
        this.mediaType = type;
        this.duration = duration;
        this.playUrl = url;
        locked = false;
        posterView.setVisibility(VISIBLE);
        ImageLoader2.loadImage(posterView, poster, ImageRequest.CacheChoice.DEFAULT);
        play(true, false);
    }

    public int getMediaType() {
        return mediaType;
    }

    public long getDuration() {
        return duration;
    }

    /** Loads the next item's stream ahead, so that it starts quickly once scrolled to. */
    public void setPreLoadStream(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.equals(url, playUrl)) {
            return;
        }
        videoPlayer.playCacheBackground(FeedVideoPlayer.md5Hex(url), url);
    }

    /**
     * Starts the stream again when restart is set or nothing is loaded; else a paused stream goes
     * on where it stopped.
     */
    public void play(boolean restart, boolean loop) {
        if (TextUtils.isEmpty(playUrl)) {
            return;
        }
        if (!restart && paused && TextUtils.equals(playUrl, videoPlayer.getStreamURL())) {
            videoPlayer.resumePlayback();
        } else {
            videoPlayer.reset();
            videoPlayer.setStreamUrl(playUrl, false);
            videoPlayer.setLoopPlay(loop);
            if (surface != null) {
                videoPlayer.setDisplay(surface);
            }
            videoPlayer.start();
        }
        playing = true;
        paused = false;
        posterView.setVisibility(GONE);
    }

    public void pause() {
        if (playing) {
            videoPlayer.pause();
            playing = false;
            paused = true;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isLocked() {
        return locked;
    }

    public void stopPlay() {
        videoPlayer.stop();
        playing = false;
        paused = false;
        posterView.setVisibility(VISIBLE);
    }

    /** Stops even a locked preview. */
    public void forceStop() {
        locked = false;
        stopPlay();
    }

    public FeedVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public void release() {
        forceStop();
        videoPlayer.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        videoPlayer.setDisplay(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
