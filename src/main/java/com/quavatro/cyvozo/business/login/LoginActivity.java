/*
 * Hosts the login screen, with LoginView in front of a looping background video shown in a
 * TextureView. onCreate reads the "from" extra, sets up the views and schedules
 * playBackgroundVideo. Playback needs both a VideoPlayer and a Surface: the first call only
 * creates the player if the surface is missing, and SurfaceCallback calls again once the texture
 * is ready. When the player reports event 602, the view is resized to fill the screen at the
 * video's aspect ratio. The player is released when the surface is destroyed or the activity ends,
 * and an EventBus PreviewPlaceholder event closes the screen.
 */
package com.quavatro.cyvozo.business.login;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.login.preview.PreviewPlaceholder;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.increase.deeplink.oppo.OppoReturnButton;
import com.quavatro.cyvozo.inkecommand.api.CommandAnnotation;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;
import okio.ByteString;

@StatusBarStyle
@CommandAnnotation
public class LoginActivity extends CyvoZoBaseActivity {
    private TextureView textureView;
    private VideoPlayer videoPlayer;
    private Surface surface;
    private LoginView loginView;
    /**
     * A null extra is replaced with "" so LoginView and LoginTracker never receive null.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupWindow();
        this.setContentView(R.layout.login_activity);

        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("from");
        }
        if (from == null) {
            from = "";
        }

        initViews();
        // If the surface does not exist yet, this run only creates the player.
        rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> playBackgroundVideo());
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LoginTracker.trackLoginOpen("login", from);
    }

    /**
     * Must run before setContentView, because Android allows requestFeature only before the
     * content is set.
     */
    private void setupWindow() {
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        window.requestFeature(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setSoftInputMode(18);
    }

    private void initViews() {
        textureView = this.findViewById(R.id.login_texture_view);
        loginView = this.findViewById(R.id.login_login_view);
        loginView.setup(LoginActivity.this, from);
        loginView.refreshLaunchView();
        textureView = this.findViewById(R.id.login_texture_view);
        textureView.setSurfaceTextureListener(new SurfaceCallback());

        if (OppoReturnButton.returnButtonShown) {
            findViewById(R.id.oppo_return_button).setVisibility(View.VISIBLE);
        }
    }

    private void createPlayer() {
        videoPlayer = new VideoPlayer(this);
        videoPlayer.setEventListener(new VideoEventListener());
        // Passes the download directory and 50 * 1024 * 1024 = 52,428,800 bytes as the player's
        // cache preload settings.
        videoPlayer.setPlayerCachePreload(StoragePaths.getDownloadDir(), 50 * 1024 * 1024);
    }

    private void playBackgroundVideo() {
        VideoManager.startSDKLog();
        if (videoPlayer == null) {
            createPlayer();
        }
        if (surface == null) {
            return;
        }
        videoPlayer.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_VOD);
        videoPlayer.setStreamUrl("http://media.example/MTU3NjA1NjYyMTQ3OCMyNDMjbXA0.mp4", false);
        videoPlayer.setDisplay(surface);
        videoPlayer.setLoopPlay(true);
        videoPlayer.start();

        // The cache key is the MD5 hex of the stream URL. A finished local file is handed to
        // transform(path); otherwise playCache streams under that key.
        String hex = ByteString.encodeUtf8("http://media.example/MTU3NjA1NjYyMTQ3OCMyNDMjbXA0.mp4").md5().hex();
        String path = StoragePaths.findFinishedVideo(hex);
        if (TextUtils.isEmpty(path)) {
            videoPlayer.playCache(ByteString.encodeUtf8("http://media.example/MTU3NjA1NjYyMTQ3OCMyNDMjbXA0.mp4").md5().hex(),
                    "http://media.example/MTU3NjA1NjYyMTQ3OCMyNDMjbXA0.mp4");
        } else {
            videoPlayer.transform(path);
        }
    }

    /**
     * Can run twice, from onSurfaceTextureDestroyed and from onDestroy; the null checks make the
     * second run skip the player and surface. Alpha 0 hides the view until the next 602 event
     * makes it visible again.
     */
    private void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        textureView.setAlpha(0f);
        VideoManager.stopSDKLog();
    }

    private class VideoEventListener implements VideoEvent.EventListener {
        @Override
        public void onVideoEvent(int event) {
            // ch and cs are the height-to-width ratios of the video and of the view. For a
            // 1080x1920 view and a 1280x720 video, cs is 1.78 and ch is 0.5625, so the else branch
            // keeps the height at 1920 and sets the width to 1920 / 0.5625 = 3413, overflowing the
            // sides. A 720x1280 video gives equal ratios and exactly 1080x1920.
            if (event == 602) {
                final TextureView view = textureView;
                if (view != null) {
                    view.setAlpha(1f);
                    int width = view.getWidth();
                    int height = view.getHeight();
                    // A zero height is raised to 1 so the ratio still has a nonzero numerator.
                    if (height == 0) {
                        height = 1;
                    }

                    int sheight = videoPlayer.ijkMediaPlayer.getVideoHeight();
                    int swidth = videoPlayer.ijkMediaPlayer.getVideoWidth();
                    float ch = (float) sheight / (float) swidth;
                    float cs = (float) height / (float) width;

                    final ViewGroup.LayoutParams lp = view.getLayoutParams();
                    if (lp != null) {
                        if (cs < ch) {
                            lp.width = width;
                            lp.height = (int) (ch * width);
                        } else {
                            lp.width = (int) (height / ch);
                            lp.height = height;
                        }
                        view.setLayoutParams(lp);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSoftInput(this);
        loginView.pauseLaunch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing clears LoginView's back-press count, so the count starts again after the user
        // returns.
        loginView.resetBackPressCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        loginView.resetAll();
        textureView.removeCallbacks(null);
        releasePlayer();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 视频解码播放视图回调
    private class SurfaceCallback implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Posting runs Surface creation and playback on a later pass of the view's main-thread
            // queue.
            textureView.post(() -> createSurface(surface));
        }

        private void createSurface(SurfaceTexture surface) {
            LoginActivity.this.surface = new Surface(surface);
            playBackgroundVideo();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            releasePlayer();
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back handling belongs entirely to loginView.
        loginView.handleBackPress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, LoginActivity.this);
    }

    /**
     * Called on the main thread for any PreviewPlaceholder event, and closes the login screen.
     */
    public void onEventMainThread(PreviewPlaceholder placeholder) {
        finish();
    }
}
