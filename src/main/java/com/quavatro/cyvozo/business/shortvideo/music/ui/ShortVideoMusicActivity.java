/*
 * Music picker for short videos, with one online tab hosting OnlineMusicFragment, a blurred cover
 * image and a single MediaPlayer for previews. Fragments reach the activity through the
 * BaseShortMusicFragment listener interfaces and the download observer. startPreview resets the
 * player, seeks to the track's play_offset in seconds, starts it and schedules PreviewRunnable to
 * replay after videoLength seconds. playingMusic, lastMusic, resultMusic, playOffset and
 * playTabPosition are shared by those callbacks, the runnable and the pause/resume pair, which
 * saves and restores the preview. Choosing a track returns it with result code 4 under
 * MUSIC_RESULT_ENTITY and finishes.
 */
package com.quavatro.cyvozo.business.shortvideo.music.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.BitmapLoader;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.shortvideo.download.MusicDownloadObserver;
import com.quavatro.cyvozo.business.shortvideo.download.ShortVideoDownloadManager;
import com.quavatro.cyvozo.business.shortvideo.music.player.MusicPlayerManager;
import com.quavatro.cyvozo.business.shortvideo.music.presenter.MusicListPresenter;
import com.quavatro.cyvozo.business.shortvideo.search.domain.listener.MusicAddListener;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

import java.io.IOException;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

@StatusBarStyle
public class ShortVideoMusicActivity extends CyvoZoBaseActivity implements View.OnClickListener, MusicDownloadObserver
        , BaseShortMusicFragment.FragmentInteractionListener, BaseShortMusicFragment.MusicChangeListener
        , BaseShortMusicFragment.MediaPlayerProvider, MusicAddListener {


    private MusicListPresenter musicPresenter;

    private SimpleDraweeView coverView;

    private String firstImageUrl;
    private String fromSource;

    private ShortVideoMusicModel originMusic;

    private FragmentTabHost tabHost;

    private ImageView closeButton;

    private MediaPlayer mediaPlayer;

    private ShortVideoMusicModel playingMusic = null;
    //仅用于下载完成的时候识别是否正在播放，不做播放器控制
    private ShortVideoMusicModel lastMusic = null;

    private ShortVideoMusicModel resultMusic;

    private int videoLength = 60;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    private boolean resultReturned = false;

    private int playOffset = -1;

    private int playTabPosition = -1;

    private PreviewRunnable previewRunnable = new PreviewRunnable(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_top_out);
        initStatusBar();
        readIntent();
        initTabs();
        initPresenter();
        initPlayer();
        selectInitialTab();
    }

    /**
     * Also inflates the layout, so it must run before any findViewById. On KitKat and newer the
     * status bar is made translucent and the status_view placeholder is shown; on older versions
     * it is hidden.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_short_video_music);

        View statusBar = findViewById(R.id.status_view);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            statusBar.setVisibility(View.VISIBLE);
        } else {
            statusBar.setVisibility(View.GONE);
        }
    }

    private void initPresenter() {
        musicPresenter = new MusicListPresenter();
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Missing extras leave the strings and originMusic null; videoLength falls back to 60 seconds,
     * the same as its field default.
     */
    private void readIntent() {
        Intent intent = getIntent();
        firstImageUrl = intent.getStringExtra("FIRST_IMG");
        fromSource = intent.getStringExtra("FROM");
        originMusic = (ShortVideoMusicModel) intent.getSerializableExtra("ORIGIN_MUSIC");
        videoLength = intent.getIntExtra("VIDEO_LEGTH", 60);
    }

    /**
     * Registers a single tab tagged music_online that hosts OnlineMusicFragment; other methods
     * look that fragment up by the same tag. A firstImageUrl starting with http goes through
     * loadBlurred, anything else through loadBlurredFixed. The returned subscription is kept so
     * that onDestroy can cancel it.
     */
    private void initTabs() {
        tabHost = (FragmentTabHost) findViewById(R.id.fragment_tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.tabcontent);
        View tabItem1 = createTabIndicator(getString(R.string.short_video_music_choose), R.layout.short_music_tabhost_item_indocator);
        tabHost.addTab(tabHost.newTabSpec("music_online").setIndicator(tabItem1), OnlineMusicFragment.class, null);
        tabHost.getTabWidget().setDividerDrawable(null);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
            }
        });
        coverView = (SimpleDraweeView) findViewById(R.id.sdv_preview);
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        if (coverView != null && !TextUtils.isEmpty(firstImageUrl)) {
            Subscription subscription;
            if (firstImageUrl.startsWith("http")) {
                subscription = BitmapLoader.loadBlurred(coverView, firstImageUrl, 20);
            } else {
                subscription = BitmapLoader.loadBlurredFixed(coverView, firstImageUrl, 20);
            }
            subscriptions.add(subscription);
        }
    }

    /**
     * Acts only when an origin music was passed in: local tracks select index 1 and others index
     * 0. With no origin, the tab host keeps its default tab.
     */
    private void selectInitialTab() {
        if (originMusic != null) {
            if (originMusic.isLocal) {
                tabHost.setCurrentTab(1);
            } else {
                tabHost.setCurrentTab(0);
            }
        }

    }


    private View createTabIndicator(String title, int layoutId) {
        View indicator = getLayoutInflater().inflate(layoutId, null);
        TextView textView = (TextView) indicator.findViewById(R.id.tabText);
        textView.setText(title);
        return indicator;
    }


    @Override
    public void onFragmentInteraction(ShortVideoMusicModel musicModel) {
        if (playingMusic == null) {
            return;
        }
        stopPreview(playingMusic);
        String tag = tabHost.getCurrentTabTag();
        if ("music_online".equals(tag)) {
            OnlineMusicFragment onlineMusicFragment = (OnlineMusicFragment) getSupportFragmentManager().findFragmentByTag("music_online");
            if (onlineMusicFragment != null) {
                onlineMusicFragment.loadMore();
            }
        }

    }

    @Override
    public void onMusicChoosed(ShortVideoMusicModel entity) {
        Intent intent = new Intent();
        intent.putExtra("MUSIC_RESULT_ENTITY", entity);
        setResult(4, intent);

        if (musicPresenter != null && entity != null && entity.dm_music_id != 0) {
            musicPresenter.loadMusicDetail(entity.dm_music_id,this);
        }

        if (resultReturned) {
            finish();
        } else {
            finish();
        }

    }

    @Override
    public void startPlayMusic(ShortVideoMusicModel musicModel) {
        onDownloadSuccess(musicModel, null);
    }

    /**
     * With start true, a preview begins with restart false. With start false, playback stops only
     * if musicModel equals the track now playing, so stopping a different item leaves playback
     * alone.
     */
    public void onFramentMusicChangeListener(ShortVideoMusicModel musicModel, boolean start) {
        if (musicModel == null) {
            return;
        }
        if (start)
            startPreview(musicModel, false);
        else {
            if (playingMusic != null && musicModel.equals(playingMusic)) {
                stopPreview(musicModel);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.close) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            resultMusic = null;
            if (resultCode == 4 && data != null) {
                if (data.hasExtra("MUSIC_RESULT_ENTITY")) {
                    ShortVideoMusicModel entity = (ShortVideoMusicModel) data.getSerializableExtra("MUSIC_RESULT_ENTITY");
                    resultReturned = true;
                    onMusicChoosed(entity);
                }
            }
        }
    }

    @Override
    public void onDownloadSuccess(ShortVideoMusicModel musicModel, String from) {
        if (musicModel == null) {
            return;
        }
        if (tabHost != null && tabHost.getCurrentTab() == 1) {
            if (!StringUtils.isEmpty((CharSequence) from) && "MUSIC_SELECTION".equals(from)) {
                return;
            }
        }

        if (lastMusic == null) {
            startPreview(musicModel, true);
        } else {

            if ("music_online".equals(tabHost.getCurrentTabTag())) {
                OnlineMusicFragment onlineMusicFragment = (OnlineMusicFragment) getSupportFragmentManager().findFragmentByTag("music_online");
                if (playTabPosition != onlineMusicFragment.getPlayPosition() || !lastMusic.equals(musicModel)) {
                    startPreview(musicModel, true);
                } else {
                    if (lastMusic.equals(musicModel)) {
                        lastMusic = null;
                    }
                }
            } else {
                if (!lastMusic.equals(musicModel)) {
                    startPreview(musicModel, true);
                } else {
                    lastMusic = null;
                }
            }
        }
    }

    @Override
    public void onDownLoading(ShortVideoMusicModel musicModel, float progress) {
        if ("music_online".equals(tabHost.getCurrentTabTag())) {
            OnlineMusicFragment onlineMusicFragment = (OnlineMusicFragment) getSupportFragmentManager().findFragmentByTag("music_online");
            if (onlineMusicFragment != null) {
                onlineMusicFragment.onDownloadProgress(musicModel, progress);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_top_out);
        MusicPlayerManager.getInstance().release();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        ShortVideoDownloadManager.getInstance().cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mHandler.removeCallbacks(previewRunnable);
        }
        if (playingMusic != null) {
            resultMusic = playingMusic;
            if ("music_online".equals(tabHost.getCurrentTabTag())) {
                OnlineMusicFragment onlineMusicFragment = (OnlineMusicFragment) getSupportFragmentManager().findFragmentByTag("music_online");
                if (onlineMusicFragment != null) {
                    onlineMusicFragment.savePreview(playTabPosition, playingMusic);
                }
            }
        }
        playingMusic = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null && resultMusic != null && playTabPosition != -1) {
            if ("music_online".equals(tabHost.getCurrentTabTag())) {
                OnlineMusicFragment onlineMusicFragment = (OnlineMusicFragment) getSupportFragmentManager().findFragmentByTag("music_online");
                if (onlineMusicFragment != null) {
                    onlineMusicFragment.restorePreview(playTabPosition, resultMusic);
                }
            }
            startPreview(resultMusic, false);
        }
    }

    /**
     * Records the fragment's play position, the offset and the playing track, and passes the track
     * to uncollectMusic, before opening the file. These fields therefore change even when no path
     * is found and the method returns early. The path is playPath or, if that is empty, the one
     * the download manager derives.
     */
    private void startPreview(final ShortVideoMusicModel musicModel, final boolean restart) {

        if (musicModel == null || mediaPlayer == null) {
            return;
        }

        if ("music_online".equals(tabHost.getCurrentTabTag())) {
            OnlineMusicFragment onlineMusicFragment = (OnlineMusicFragment) getSupportFragmentManager().findFragmentByTag("music_online");
            if (onlineMusicFragment != null) {
                playTabPosition = onlineMusicFragment.getPlayPosition();
            }
        }
        playOffset = musicModel.play_offset;
        playingMusic = musicModel;
        musicPresenter.uncollectMusic(musicModel);
        lastMusic = musicModel;

        String path = TextUtils.isEmpty(musicModel.playPath) ? ShortVideoDownloadManager.getPlayPath(musicModel) : musicModel.playPath;
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The same player is reused for every track, so it must be reset before setDataSource.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            // prepare blocks until the file is ready, which is why seekTo and start can follow
            // directly.
            mediaPlayer.prepare();
            // play_offset is in seconds: 0 starts playback at once, while 15 seeks to 15000 ms and
            // starts only in onSeekComplete. restart true tells the fragment needSeek false.
            // Either way the replay runnable is rescheduled for videoLength seconds, so 60 gives
            // 60000 ms.
            if (musicModel.play_offset == 0) {
                if (!restart) {
                    updatePreviewTab(playingMusic, true);
                } else {
                    updatePreviewTab(playingMusic, false);
                }
                mediaPlayer.start();
                mHandler.removeCallbacks(previewRunnable);
                previewRunnable.setModel(playingMusic);
                mHandler.postDelayed(previewRunnable, videoLength * 1000);
            } else {
                mediaPlayer.seekTo(musicModel.play_offset * 1000);
                // A new listener replaces any earlier one. It reads playingMusic when the seek
                // finishes, not the musicModel passed in.
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer player) {

                        if (!restart) {
                            updatePreviewTab(playingMusic, true);
                        } else {
                            updatePreviewTab(playingMusic, false);
                        }
                        mediaPlayer.start();
                        mHandler.removeCallbacks(previewRunnable);
                        previewRunnable.setModel(playingMusic);
                        mHandler.postDelayed(previewRunnable, videoLength * 1000);
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Replays the preview from its offset once the video length has elapsed
    private class PreviewRunnable implements Runnable {
        /**
         * The track this runnable was scheduled for; run compares it with playingMusic.
         */
        private ShortVideoMusicModel model;
        private boolean stopped = false;

        PreviewRunnable(ShortVideoMusicModel model) {
            this.model = model;
        }

        public void setModel(ShortVideoMusicModel model) {
            this.model = model;
        }

        @Override
        public void run() {
            if (stopped) {
                return;
            }
            if (model == null || mediaPlayer == null || playOffset == -1 || playingMusic == null || !model.equals(playingMusic)) {
                return;
            }
            if (model.equals(playingMusic) && model.play_offset != playOffset) {
                return;
            }

            playOffset = model.play_offset;
            playingMusic = model;
            musicPresenter.uncollectMusic(model);
            lastMusic = model;

            String path = TextUtils.isEmpty(model.playPath) ? ShortVideoDownloadManager.getPlayPath(model) : model.playPath;

            // Ends any spectrum and position polling held by the shared manager before the replay
            // starts.
            MusicPlayerManager.getInstance().release();
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                // Same offset rule as startPreview, but needSeek is always true here and the
                // runnable reposts itself, so the replay repeats every videoLength seconds.
                if (model.play_offset == 0) {
                    updatePreviewTab(playingMusic, true);
                    mediaPlayer.start();
                    mHandler.removeCallbacks(previewRunnable);
                    previewRunnable.setModel(playingMusic);
                    mHandler.postDelayed(this, videoLength * 1000);
                } else {
                    mediaPlayer.seekTo(model.play_offset * 1000);
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer player) {
                            updatePreviewTab(playingMusic, true);
                            mediaPlayer.start();
                            mHandler.removeCallbacks(previewRunnable);
                            previewRunnable.setModel(playingMusic);
                            mHandler.postDelayed(PreviewRunnable.this, videoLength * 1000);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * needSeek and the recorded playTabPosition go to the online fragment; nothing happens on
     * other tabs or when the fragment is gone.
     */
    private void updatePreviewTab(ShortVideoMusicModel model, boolean needSeek) {
        if ("music_online".equals(tabHost.getCurrentTabTag())) {
            OnlineMusicFragment onlineMusicFragment = (OnlineMusicFragment) getSupportFragmentManager().findFragmentByTag("music_online");
            if (onlineMusicFragment != null) {
                onlineMusicFragment.setPreviewTab(playTabPosition, model, needSeek);
            }
        }
    }

    /**
     * Clears every preview field and the presenter's pending music, so onPause saves nothing and
     * onResume restarts nothing. previewRunnable stays posted, but it returns once playingMusic is
     * null.
     */
    private void stopPreview(ShortVideoMusicModel model) {
        MusicPlayerManager.getInstance().release();
        playingMusic = null;
        resultMusic = null;
        lastMusic = null;
        musicPresenter.uncollectMusic(null);
        mediaPlayer.reset();
        mediaPlayer.stop();
    }

    public String getMusicFrom() {
        return fromSource;
    }

    public ShortVideoMusicModel getShortVideoMusicModel() {
        return originMusic;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Null whenever no preview is running, including right after onPause.
     */
    public ShortVideoMusicModel getMusicModelPlaying() {
        return playingMusic;
    }

    @Override
    public void onAddMusicSuccess() {

    }

    @Override
    public void onAddMusicFail(String s) {

    }
}
