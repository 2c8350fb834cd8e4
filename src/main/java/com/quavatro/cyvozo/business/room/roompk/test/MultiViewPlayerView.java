/*
 * Plays one live stream in two side-by-side TextureViews, each fed by its own VideoPlayer, with
 * two buttons that slide the panels sideways. init inflates the layout and then calls initPlayers,
 * which reads the stream address from the view params, creates both players with no display and
 * puts a surface listener on each texture. A player gets its display, stream URL and start call
 * only once its texture's SurfaceTexture becomes available. It loses the display and its Surface
 * is released when that texture is destroyed. Both players share the same address and start
 * timestamp.
 */
package com.quavatro.cyvozo.business.room.roompk.test;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.roompk.anim.SlideLeft;
import com.quavatro.cyvozo.business.room.roompk.anim.SlideRight;
import com.quavatro.cyvozo.dynamiccomponent.view.show.RoomSurfaceControlLayout;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.meelivevideo.VideoPlayer;

/**
 * Test page shown by TestPk4VideoEffctiveActivity; it expects its view param extras to carry a
 * "StreamAddr" string.
 */
public class MultiViewPlayerView extends CyvoZoBaseView {

    /**
     * Independent players: leftPlayer renders into leftTexture and rightPlayer into rightTexture,
     * once their surfaces exist.
     */
    private VideoPlayer leftPlayer;
    private VideoPlayer rightPlayer;

    private TextureView leftTexture;
    private TextureView rightTexture;
    /**
     * Each Surface wraps its texture's SurfaceTexture and is non-null only between the available
     * and destroyed callbacks, which create and release it.
     */
    private Surface leftSurface;
    private Surface rightSurface;
    private View playerContainer;

    /**
     * Layouts holding the textures; their current translationX is the starting point for the slide
     * animations.
     */
    private RoomSurfaceControlLayout leftContainer;
    private RoomSurfaceControlLayout rightContainer;


    public MultiViewPlayerView(Context cxt) {
        super(cxt);
    }

    @Override
    public void init() {
        super.init();
        // The layout must be set before initPlayers, which looks up the buttons, containers and
        // textures by id.
        setContentView(R.layout.test);
        initPlayers();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    protected void initPlayers()  {
        // Read once and captured by both listeners, so both panels play the same address; a
        // missing key gives null, which is passed on as is to setStreamUrl.
        final String streamAddr = this.getViewParam().extras.getString("StreamAddr");
        // A single timestamp taken at setup and passed to both setStreamUrl calls, not the time
        // each surface appeared.
        final  long start = System.currentTimeMillis();
        this.leftPlayer = new VideoPlayer(AppContext.getApplication(), 0, 1L);
        // Players start with no display; the real Surface is attached in
        // onSurfaceTextureAvailable.
        this.leftPlayer.setDisplay((Surface) null);
        this.leftPlayer.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);

        this.rightPlayer = new VideoPlayer(AppContext.getApplication(), 0, 1L);
        this.rightPlayer.setDisplay((Surface) null);
        this.rightPlayer.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);

        // The left button slides the right container, and the right button slides the left
        // container.
        this.findViewById(R.id.btn_duiLeft).setOnClickListener(v -> moveRightView(v));
        this.findViewById(R.id.btn_duiRight).setOnClickListener(v -> moveLeftView(v));

        leftContainer = (RoomSurfaceControlLayout)this.findViewById(R.id.rsfcl_video_containerLeft);
        rightContainer = (RoomSurfaceControlLayout)this.findViewById(R.id.rsfcl_video_containerRight);

        leftTexture = (TextureView) leftContainer.findViewById(R.id.texture_left);
        rightTexture = (TextureView) rightContainer.findViewById(R.id.texture_right);

        playerContainer = this.findViewById(R.id.ll_test_roomplayerContainer);

        leftTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The display is attached before the stream URL is set, then playback starts.
                leftSurface = new Surface(surface);
                leftPlayer.setDisplay(leftSurface);
                leftPlayer.setStreamUrl(streamAddr, false, 3221L, start, true);
                // Skips start when the player already reports that it is playing.
                if (leftPlayer.isPlaying() == false) {
                    leftPlayer.start();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture.
                leftPlayer.setDisplay((Surface) null);
                // The display was detached first, so the player no longer holds this Surface when
                // it is released; nulling the field lets the next availability create a fresh one.
                if (leftSurface != null) {
                    leftSurface.release();
                    leftSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        rightTexture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Mirrors the left listener, with its own numeric argument and false as the last
                // setStreamUrl flag.
                rightSurface = new Surface(surface);
                rightPlayer.setDisplay(rightSurface);
                rightPlayer.setStreamUrl(streamAddr, false, 1234L, start, false);
                if (rightPlayer.isPlaying() == false) {
                    rightPlayer.start();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Same teardown order as the left side: detach the display, release the Surface,
                // clear the field, return true.
                rightPlayer.setDisplay((Surface) null);
                if (rightSurface != null) {
                    rightSurface.release();
                    rightSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }
    /**
     * Runs SlideRight from the container's current translationX, truncated to int, with 30 as the
     * second argument, so each tap starts from the present offset rather than from zero.
     */
    private void moveLeftView(View v) {
        int translationX = (int) leftContainer.getTranslationX();
        new SlideRight(translationX , 30).animate(leftContainer).start();
    }

    /**
     * Same as moveLeftView, but runs SlideLeft on the right container.
     */
    private void moveRightView(View v) {
        int translationX = (int) rightContainer.getTranslationX();
        new SlideLeft(translationX, 30).animate(rightContainer).start();
    }

}
