/*
 * Shows a room background that is either a looping video drawn onto a TextureView or a still
 * poster in a SimpleDraweeView cover. bindVideo chooses between them: a "video" type with a URL
 * plays once a Surface exists, and until then the URL waits in pendingUrl for
 * onSurfaceTextureAvailable to replay the bind. Any other type shows the poster or a placeholder
 * and hides the texture. The cover fades out when the player reports events 602 or 604. Losing the
 * surface pauses playback and shows the cover again, and onStop releases the player, the surface
 * and the cover reference.
 */
package com.quavatro.cyvozo.business.fmroom.feed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.dynamic.base.video.FeedVideoPlayer;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomPlayView;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

public class FmVideoSubModule extends FmFragmentModuleBase implements TextureView.SurfaceTextureListener,
        VideoEvent.CacheDownloadInfoEventListener, VideoEvent.EventListener {

    /**
     * Compared against bindVideo's type argument: only videoTag starts playback, and staticTag
     * forces the cover path once the surface is gone.
     */
    final String staticTag = "static";
    final String dynamicTag = "dynamic";
    final String videoTag = "video";

    /**
     * Set through setTextureView; stays null in cover-only instances such as the one built by
     * addCoverTo.
     */
    TextureView textureView;
    SimpleDraweeView coverView;

    private VideoPlayer player;

    /**
     * Wraps the TextureView's SurfaceTexture; null before onSurfaceTextureAvailable and again
     * after each release.
     */
    Surface surface;

    /**
     * Last video URL requested, replayed when a surface becomes available.
     */
    private String pendingUrl;

    /**
     * Poster from the last bind that reached the end of bindVideo, reused when the surface appears
     * or goes away.
     */
    private String coverUrl;

    public FmVideoSubModule(RoomPlayView room, SimpleDraweeView ctv) {
        super(room);
        this.coverView = ctv;
    }

    public void setCoverView(SimpleDraweeView ctv) {
        coverView = ctv;
    }

    /**
     * Registering the listener is what lets surface callbacks drive playback; the view passed must
     * not be null.
     */
    public void setTextureView(TextureView videoView) {
        textureView = videoView;
        textureView.setSurfaceTextureListener(this);
    }


    /**
     * Without a cover view, bindVideo only records the poster until setCoverView is called.
     */
    public FmVideoSubModule(RoomPlayView room) {
        super(room);
    }

    public void bindVideo(String url, String type, String poster) {
        // Playback and cover handling both depend on coverView; when it is null, only coverUrl
        // changes.
        if (coverView != null) {

            if (videoTag.equals(type) && !TextUtils.isEmpty(url)) {
                // No surface yet: the URL is remembered and control falls through to the cover, so
                // the poster shows until playback starts; hideTexture leaves the texture visible
                // for this video bind.
                if (textureView == null || surface == null) {
                    pendingUrl = url;
                } else if (surface != null) {
                    pendingUrl = url;
                    boolean oking = preparePlayer();
                    if (oking) {
                        player.setStreamUrl(url, false);
                        player.start();
                        // The cache key comes from FeedVideoPlayer.md5Hex(url), so equal URLs give
                        // equal keys.
                        player.playCache(FeedVideoPlayer.md5Hex(url), url);
                    }
                    return;
                }
            }

            // Both branches make the cover fully opaque and visible, since an earlier fade may
            // have left its alpha at 0 and hidden it.
            if (!TextUtils.isEmpty(poster)) {
                coverView.setVisibility(View.VISIBLE);
                coverView.setAlpha(1f);

                hideTexture(url, type);

                ImageLoader2.loadImage(coverView, poster, ImageRequest.CacheChoice.DEFAULT, true);

            } else {
                coverView.setVisibility(View.VISIBLE);
                coverView.setAlpha(1f);

                hideTexture(url, type);
                coverView.setBackgroundResource(R.drawable.room_hold_bg);
            }
        }
        coverUrl = poster;
    }

    /**
     * Hides the texture unless this is a video bind with a URL; for example showCover(url) passes
     * a null type, so the texture is hidden.
     */
    private void hideTexture(String url, String type){
        if (!videoTag.equals(type) || TextUtils.isEmpty(url)) {
            if (textureView != null) {
                textureView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the player on first use with a surface, using a 50 * 1024 * 1024 = 52,428,800 byte
     * preload cache, VOD stream type and looping; later calls only rebind the current surface.
     * Returns false only when neither a player nor a surface exists.
     */
    private boolean preparePlayer() {

        if (player == null && surface != null) {
            player = new VideoPlayer(AppContext.getContext());
            player.setDisplay(surface);
            player.setPlayerCachePreload(StoragePaths.getCacheDir(), 50 * 1024 * 1024);
            player.setEventListener(this);
            player.setCacheDownloadInfoListener(this);
            player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_VOD);
            player.setLoopPlay(true);
            return true;
        }
        if (player != null) {
            player.setDisplay(surface);
            return true;
        }
        return false;
    }

    @Override
    public void onVideoEvent(int event) {
        // fades the cover out on player events 602 and 604
        if (event == 602 || event == 604) {
            // Alpha goes from 1 to 0 over 500 ms; both end and cancel hide the cover, and the null
            // checks cover releaseAll clearing coverView during the fade.
            ValueAnimator animator = ValueAnimator.ofFloat(1, 0.0f);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (coverView != null) {
                        float alpha = (float) animation.getAnimatedValue();
                        coverView.setAlpha(alpha);
                    }
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (coverView != null) {
                        coverView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (coverView != null) {
                        coverView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        }
    }

    @Override
    public void OnCacheDownloadInfoEventListener(String jsonString, String srcUrl) {
    }

    /**
     * Builds a throwaway module around a new full-size cover added to root and shows the image;
     * with no texture attached only the cover path runs, and the unstored module gets no lifecycle
     * callbacks.
     */
    public static void addCoverTo(String imageUrl, RoomPlayView frag, ViewGroup root) {
        SimpleDraweeView iv = new SimpleDraweeView(root.getContext());
        FmVideoSubModule module = new FmVideoSubModule(frag, iv);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(iv);
        module.showCover(imageUrl);
    }

    /**
     * A null type sends bindVideo down the cover path, with url used as the poster.
     */
    public void showCover(String url) {
        bindVideo(null, null, url);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (surfaceTexture == null) {
            return;
        }
        // A new Surface wraps the texture each time it becomes available, and an existing player
        // is pointed at it right away.
        surface = new Surface(surfaceTexture);
        VideoPlayer p = player;
        if (p != null) {
            p.setDisplay(surface);
        }
        // Replays the last video bind now that a surface exists, reusing the stored poster.
        if (!TextUtils.isEmpty(pendingUrl)) {
            bindVideo(pendingUrl, videoTag, coverUrl);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Pauses and detaches the player and frees the surface, but keeps the player for reuse
        // when a surface returns.
        releasePlayer();

        // staticTag forces the cover path, so the poster covers the area while no surface exists.
        bindVideo(pendingUrl, staticTag, coverUrl);

        // Undoes the GONE that hideTexture set during the rebind, so the TextureView stays
        // visible.
        textureView.setVisibility(View.VISIBLE);

        // Returning true tells the TextureView that the SurfaceTexture may be released now.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onStop() {
        // super.onStop runs queued actions and drops subscriptions and handler callbacks before
        // the player is released.
        super.onStop();
        releaseAll();
    }

    /**
     * Unlike releaseAll, this keeps the player instance so playback can resume on a new surface.
     */
    private void releasePlayer() {
        if (player != null) {
            player.pause();
            player.setDisplay((Surface) null);
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
    }

    private void releaseAll() {
        // Clears the cache listener through a static call on VideoPlayer rather than through the
        // player instance.
        VideoPlayer.setCacheDownloadInfoListener(null);
        if (player != null) {
            player.setDisplay((Surface) null);
            // The released player is dropped, so bindVideo after onStop creates a new player.
            player.release();
            player = null;
        }
        // With coverView null, later bindVideo calls only record the poster until setCoverView is
        // called again.
        coverView = null;
        if (surface != null) {
            surface.release();
        }
        surface = null;
    }
}
