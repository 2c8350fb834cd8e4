/*
 * Floating, draggable video view that plays a pulled stream into a TextureView and shows a loading
 * cover until the player reports the stream running. The surface callbacks wrap the TextureView's
 * SurfaceTexture in a Surface and hand it to the player; the first time a surface becomes
 * available, playback starts with the URL from setPlayUrl, so that URL must be set before then or
 * startPlayback called later. Player events hide the cover or broadcast StreamStateEvent on
 * EventBus, and touches go to DragTouchHelper, which reports moves to a parent that listens for
 * them.
 */
package com.quavatro.cyvozo.business.game.createroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.game.live.doubleplayer.DragTouchHelper;
import com.quavatro.cyvozo.business.game.live.event.StreamStateEvent;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

public class CreateRoomSlotPlayer extends RelativeLayout implements TextureView.SurfaceTextureListener, VideoEvent.EventListener {

    private VideoPlayer player;
    private TextureView textureView;
    private Surface surface;
    /**
     * Lets only the first surface availability start playback automatically; it is never set back
     * to true.
     */
    private boolean firstPlay = true;
    private SimpleDraweeView loadingView = null;
    /**
     * Set once the parent is registered as the drag move listener, so the parent lookup stops
     * after it succeeds.
     */
    private boolean listenerAttached;
    /**
     * Null until setPlayUrl runs; startPlayback does not start anything while it is empty.
     */
    private String playUrl = null;
    private DragTouchHelper dragHelper;

    public CreateRoomSlotPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CreateRoomSlotPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CreateRoomSlotPlayer(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.dragHelper = new DragTouchHelper(this);
        // Inflated with this view as root, so the layout's children are attached to this
        // RelativeLayout and found from it.
        View view = LayoutInflater.from(context).inflate(R.layout.game_layout_custom_mediaplayer, this);
        textureView = (TextureView) view.findViewById(R.id.textureview);
        //设置可以使用SurfaceTextture
        textureView.setSurfaceTextureListener(this);
        loadingView = (SimpleDraweeView) view.findViewById(R.id.loading);
    }

    /**
     * 设置拉流地址
     */
    public void setPlayUrl(String playUrl) {
        // Replaces one fixed host and port in the address with another before storing it; a URL
        // without that substring is stored unchanged, and a null argument throws
        // NullPointerException.
        this.playUrl = playUrl.replace("game-link.example:7788", "stream-pull.example:80");
    }


    private void createPlayer() {
        // Creates the player only once and binds it to the current surface, which is still null if
        // the texture is not yet available; onSurfaceTextureAvailable binds the real one later.
        if (player == null) {
            player = new VideoPlayer(AppContext.getApplication());
            player.setEventListener(this);
            player.setDisplay((Surface)null);
            player.setDisplay(surface);
        }
    }

    /**
     * 开始播放视频流
     * 需要保证此时surface为正常值
     */
    public void startPlayback() {
        createPlayer();
        // With an empty URL the player is created but left idle.
        if (!TextUtils.isEmpty(playUrl) && player != null) {
            player.setStreamUrl(playUrl, false);
            player.start();
        }
    }

    /**
     * 释放视频资源
     */
    public void releasePlayer() {
        // Detaches the display before stopping and releasing; firstPlay stays false, so after this
        // playback resumes only through an explicit startPlayback call.
        if (player != null) {
            player.setDisplay((SurfaceHolder)null);
            player.stop();
            player.release();
            player = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragHelper != null) {
            // The parent is looked up on the first touch rather than at construction; if it does
            // not implement the listener, the check repeats on every touch.
            if (!listenerAttached) {
                // the listener is not attached yet, so we attach it now...
                ViewParent parent = getParent();
                if (parent instanceof DragTouchHelper.OnTargetViewMovedListener) {
                    dragHelper.setOnTargetViewMovedListener((DragTouchHelper.OnTargetViewMovedListener) parent);
                    listenerAttached = true;
                }
            }
            // Whether the touch is consumed is decided entirely by DragTouchHelper.
            return dragHelper.onTouchEvent(event);
        }
        return false;
    }

    public void setPortraitSize() {
        // Resets the drag helper's state first, then sizes both the texture and this view to 110
        // by 195 dp, pinned bottom-right with an 80 dp bottom and 70 dp right margin.
        dragHelper.onReset();
        LayoutParams layoutParams = (LayoutParams) textureView.getLayoutParams();
        layoutParams.width = DensityUtils.dpToPx(getContext(), 110f);
        layoutParams.height = DensityUtils.dpToPx(getContext(), 195f);
        textureView.setLayoutParams(layoutParams);
        LayoutParams layoutParams2 = (LayoutParams) getLayoutParams();
        // A view not yet given layout parameters returns null here, in which case only the texture
        // view is resized.
        if (layoutParams2 != null) {
            layoutParams2.width = DensityUtils.dpToPx(getContext(), 110f);
            layoutParams2.height = DensityUtils.dpToPx(getContext(), 195f);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams2.bottomMargin = DensityUtils.dpToPx(getContext(), 80f);
            layoutParams2.rightMargin = DensityUtils.dpToPx(getContext(), 70f);
            setLayoutParams(layoutParams2);
        }
        requestLayout();
    }

    public void setLandscapeSize() {
        // Same steps as setPortraitSize with width and height swapped, giving a 195 by 110 dp box.
        dragHelper.onReset();
        LayoutParams layoutParams = (LayoutParams) textureView.getLayoutParams();
        layoutParams.width = DensityUtils.dpToPx(getContext(), 195f);
        layoutParams.height = DensityUtils.dpToPx(getContext(), 110f);
        textureView.setLayoutParams(layoutParams);
        LayoutParams layoutParams2 = (LayoutParams) getLayoutParams();
        if (layoutParams2 != null) {
            layoutParams2.width = DensityUtils.dpToPx(getContext(), 195f);
            layoutParams2.height = DensityUtils.dpToPx(getContext(), 110f);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams2.bottomMargin = DensityUtils.dpToPx(getContext(), 80f);
            layoutParams2.rightMargin = DensityUtils.dpToPx(getContext(), 70f);
            setLayoutParams(layoutParams2);
        }
        requestLayout();
    }

    public void showLoading(boolean isLandscape) {
        // The drawable placeholder is shown first, so the cover has an image even when no current
        // user is found and the method returns below.
        loadingView.setVisibility(VISIBLE);
        if (!isLandscape) {
            loadingView.setImageResource(R.drawable.room_change_bg);
        } else {
            loadingView.setImageResource(R.drawable.game_room_loading_land);
        }
        UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if(currentUser == null){
            return;
        }
        String url;
        if (!isLandscape) {

            // Asks HostResolver for the user's portrait at the same box size the view has in this
            // orientation, then loads it into the cover.
            url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(currentUser.portrait, DensityUtils.dpToPx(getContext(), 110f), DensityUtils.dpToPx(getContext(), 195f));
            ImageLoader2.loadImage(loadingView, url, ImageRequest.CacheChoice.SMALL);
        } else {
            url = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(currentUser.portrait, DensityUtils.dpToPx(getContext(), 195f), DensityUtils.dpToPx(getContext(), 110f));
            ImageLoader2.loadImage(loadingView, url, ImageRequest.CacheChoice.SMALL);
        }
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (null == textureView) {
            return;
        }
        /**
         * 可以调用getSurfaceTextture
         */
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setDisplay(surface);
        }
        // Later recreations of the texture only rebind the surface and do not restart playback.
        if (firstPlay) {
            startPlayback();
            firstPlay = false;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        surfaceTexture.setDefaultBufferSize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (player != null) {
            // The player is detached before the Surface is released, so it no longer holds a
            // released Surface.
            player.setDisplay((Surface)null);
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onVideoEvent(int eventCode) {
        // Code 6 hides the loading cover; codes 3, 4 and 110 broadcast a StreamStateEvent to other
        // listeners; code 5 and all other codes are ignored.
        switch (eventCode) {
            case 6:
                hideLoading();
                Log.i("game--", "STREAM_CONTINUE");
                break;
            case 3:
            case 4:
                EventBus.getDefault().post(new StreamStateEvent());
                break;
            case 5:
                break;
            case 110:
                EventBus.getDefault().post(new StreamStateEvent());
                break;
            default:
        }
    }
}
