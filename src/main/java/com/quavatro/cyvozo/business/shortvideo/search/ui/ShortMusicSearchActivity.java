/*
 * Screen for searching music for a short video, previewing results and returning the chosen track.
 * Typed text is debounced by 500 ms in doSearch and sent to MusicListPresenter by goSearch.
 * Results come back through refreshMusics, and each query is kept as a history tip in
 * SharedPreferences, shown while the box is empty. onDownloadSuccess and the seek bar call
 * playMusic, which resolves or decrypts a local file and plays a window of videoLength seconds
 * from play_offset. ProgressTicker replays that window every videoLength seconds while the same
 * track and offset stay current, and onPause/onResume stop and restart it. onChoose returns the
 * picked model with result code 4.
 */
package com.quavatro.cyvozo.business.shortvideo.search.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.BitmapLoader;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.g.FileDecryptor;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.shortvideo.download.MusicDownloadObserver;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.business.shortvideo.music.presenter.MusicListPresenter;
import com.quavatro.cyvozo.business.shortvideo.search.domain.listener.MusicAddListener;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.route.RouteManager;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The activity is its own listener for the search box, download progress and adapter callbacks, so
 * each is registered as this in initViews and initLists.
 */
public class ShortMusicSearchActivity extends CyvoZoBaseActivity implements TextWatcher, View.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener, MusicDownloadObserver, MusicAddListener,MusicRcAdapter.OnMusicChoosedListener, MusicSearchView {
    /**
     * Cover image URL from the FIRST_IMG extra, shown blurred behind the list.
     */
    private String firstImageUrl;
    private String fromSource;
    // 出现标签
    public static final String SEARCH_MUSIC_TIP = "music_search_tip_";
    /**
     * Preference key holding the slot last written by saveSearchTip; each tip is stored under
     * SEARCH_MUSIC_TIP followed by its slot number.
     */
    public static final String SEARCH_TIP_CURRENT_INDEX = "search_tip_current_index";
    public static final String SHARED_PREFERENCE_NAME = "short_music_shared";
    private static String TAG = "ShortMusicSearchActivity";

    private MediaPlayer mediaPlayer;

    private RecyclerView musicRecyclerView;
    private RecyclerView tipRecyclerView;
    private SimpleDraweeView previewImage;
    private EditText searchEdit;
    private ImageButton clearButton;
    private TextView cancelButton;

    /**
     * Track the player is on now; null when nothing plays, and several methods use it as the "is
     * playing" test.
     */
    private ShortVideoMusicModel currentMusic = null;
    /**
     * Track moved here by onPause so onResume can restart it; stopMusic clears it.
     */
    private ShortVideoMusicModel pausedMusic;
    /**
     * Last track passed to playMusic or the ticker; onDownloadSuccess compares against it to skip
     * one replay of the same model.
     */
    private ShortVideoMusicModel lastPlayedMusic = null;
    private String searchKeyPrefix = "search_";
    private List<ShortVideoMusicModel> musicList = new ArrayList<>();
    private MusicRcAdapter musicAdapter;
    private SearchTipAdapter tipAdapter;
    private List<String> tipList = new ArrayList<>();
    /**
     * True from doSearch until refreshMusics or an empty goSearch clears it; while set, further
     * doSearch calls are dropped.
     */
    private boolean searching = false;
    private MusicListPresenter musicPresenter;
    private SafeLinearLayoutManager layoutManager;
    /**
     * Holds the blurred-image loads so onDestroy can cancel them.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // Converts the bar position to seconds in the track and restarts playback there; float
        // division keeps the fraction from truncating to 0. For example, progress 50 of max 100 on
        // a 200-second track gives play_offset 100, which playMusic may pull back so a full
        // videoLength window fits.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (musicAdapter == null) {
                return;
            }
            ShortVideoMusicModel model = musicAdapter.getPlayingMusic();
            if (model == null) {
                return;
            }
            model.play_offset = (int)((float)seekBar.getProgress() / (float)seekBar.getMax() * model.duration);
            playMusic(model, false);
        }
    };

    SearchTipAdapter.OnItemClickListener tipClickListener = new SearchTipAdapter.OnItemClickListener() {
        // mEditContent is set first so goSearch sees the keyword; if setText's onTextChanged has
        // already started a search, the explicit doSearch returns early on the searching flag.
        @Override
        public void onItemClick(String keyword, boolean isClear) {
            if (isClear) {
                showClearConfirmDialog();
            }else{
                mEditContent = keyword;
                searchEdit.setText(keyword);
                doSearch();
            }
        }
    };

    private MusicRcAdapter.OnMusicItemClickListener musicItemClickListener = new MusicRcAdapter.OnMusicItemClickListener() {
        // A tap is ignored while the adapter reports a selected row, which is set below for tracks
        // that still need a download. Otherwise any playing preview is stopped and the model goes
        // to the presenter.
        @Override
        public void onItemClick(View view, int position, ShortVideoMusicModel model) {
            // 判断当前是否有下载的文件在使用
            if(musicAdapter != null && musicAdapter.hasSelected()){
                ToastUtils.show(Toast.makeText(ShortMusicSearchActivity.this,"正在下载",Toast.LENGTH_SHORT));
                return;
            }
            if (needsDownload(model)) {
                musicAdapter.setSelectedPosition(position);
            }

            // Stored so onResume can highlight the same row through setPlaying.
            model.itemPosition = position;
            resetPlayback(model);

            musicPresenter.removeMusic(position);
            musicPresenter.collectMusic(model);
            musicPresenter.saveMusic(model);
        }
    };

    protected String mEditContent;

    /**
     * Offset in seconds of the last started window; it stays -1 until the first play, which keeps
     * ProgressTicker idle.
     */
    private int playedOffset = -1;
    /**
     * Preview window length in seconds, from VIDEO_LEGTH with a default of 15; it is also the
     * ticker delay.
     */
    private int videoLength = 15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat and later the status bar is made translucent and the state_trans view is shown
        // to take its place; below KitKat that view is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Window window = getWindow();
            // Translucent status bar
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_short_video_music_search);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusV = findViewById(R.id.state_trans);
            statusV.setVisibility(View.VISIBLE);
        } else {
            View statusV = findViewById(R.id.state_trans);
            statusV.setVisibility(View.GONE);
        }

        // Extras are read first because initViews needs the image URL and initLists passes
        // videoLength to the adapter.
        readIntentExtras();
        initViews();
        initPlayer();
        initLists();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        this.firstImageUrl = intent.getStringExtra("FIRST_IMG");
        this.fromSource = intent.getStringExtra("FROM");
        this.videoLength = intent.getIntExtra("VIDEO_LEGTH", 15);
    }

    private void initViews() {
        previewImage = (SimpleDraweeView) findViewById(R.id.sdv_preview);
        if (previewImage != null && !TextUtils.isEmpty(this.firstImageUrl)) {

            // Remote URLs and local paths go through different loaders; both subscriptions are
            // kept for onDestroy.
            if (this.firstImageUrl.startsWith("http")) {
                Subscription subscription = BitmapLoader.loadBlurred(previewImage, this.firstImageUrl,
                        20);
                subscriptions.add(subscription);
            } else {
                Subscription subscription = BitmapLoader.loadBlurredFixed(previewImage, this.firstImageUrl, 20);
                subscriptions.add(subscription);
            }
        }
        musicRecyclerView = (RecyclerView) findViewById(R.id.music_search_rc);
        tipRecyclerView = (RecyclerView) findViewById(R.id.music_search_tip);
        clearButton = (ImageButton) findViewById(R.id.btn_del);
        // Hidden until afterTextChanged sees text.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.edit);
        searchEdit.addTextChangedListener(this);
        // With IME_ACTION_SEARCH, the keyboard's action key reaches onEditorAction.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnKeyListener(this);
    }


    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    private void initLists() {
        musicAdapter = new MusicRcAdapter(this, musicList, -2, this.videoLength);
        layoutManager = new SafeLinearLayoutManager(this);

        musicPresenter = new MusicListPresenter(this, this, "MUSIC_SELECTION");

        musicRecyclerView.setHasFixedSize(true);
        musicRecyclerView.setLayoutManager(layoutManager);
        musicAdapter.setOnMusicItemClickListener(musicItemClickListener);
        musicAdapter.setOnSeekBarChangerListener(seekBarListener);
        musicAdapter.setmOnMusicChoosedListener(this);
        musicRecyclerView.addOnScrollListener(new SearchScrollListener());
        // After the adapter is attached, change animations are turned off so progress and
        // playing-state updates rebind rows in place without a cross-fade; the cast expects the
        // default item animator.
        musicRecyclerView.setAdapter(musicAdapter);
        ((androidx.recyclerview.widget.DefaultItemAnimator) musicRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // Tips are loaded into tipList before the adapter wraps that same list, and refreshTips
        // later refills it in place.
        loadSearchTips();
        ShortMusicSearchActivity.this.tipAdapter = new SearchTipAdapter(this, tipList);
        tipRecyclerView.setHasFixedSize(true);
        tipRecyclerView.setLayoutManager(new SafeLinearLayoutManager(this));
        tipAdapter.setOnItemClickListener(tipClickListener);
        tipRecyclerView.setAdapter(tipAdapter);

        // The screen starts on the history tips; showMusicList replaces them after the first
        // search.
        showTipList();
    }

    /**
     * Rebuilds tipList from slots 9 down to 0, skipping empty ones, so the list is ordered by slot
     * number rather than by save time.
     */
    private void loadSearchTips() {
        if (tipList == null) return;

        tipList.clear();
        SharedPreferences share = this.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        for (int i = 9; i >= 0; i--) {
            String musicStr = share.getString(SEARCH_MUSIC_TIP + i, "");
            if (TextUtils.isEmpty(musicStr)) {
                continue;
            }
            tipList.add(musicStr);
        }
    }

    private void saveSearchTip(String keyword) {
        SharedPreferences share = this.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        // Advances the slot with % 9. With no stored index, the first keyword goes to slot 1;
        // after slot 8 the next goes to slot 0, overwriting whatever that slot held. A repeated
        // keyword takes a new slot.
        int currentIndex = (share.getInt(SEARCH_TIP_CURRENT_INDEX, 0) + 1) % 9;

        SharedPreferences.Editor editor = share.edit();
        editor.putString(SEARCH_MUSIC_TIP + currentIndex, keyword);
        editor.putInt(SEARCH_TIP_CURRENT_INDEX, currentIndex);
        editor.apply();
    }

    /**
     * Removes slots 0 to 9; the stored current index is left, so numbering continues from it.
     */
    private void clearSearchTips() {
        SharedPreferences share = this.getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        for (int i = 0; i < 10; i++) {
            editor.remove(SEARCH_MUSIC_TIP + i);
        }
        editor.apply();
    }

    // 清除记录
    private void showClearConfirmDialog() {
        // On confirm the stored tips are removed, and refreshTips reloads the now-empty list into
        // the adapter.
        DialogHelper.createTwoButtonWithLabels(this, this.getResources().getString(R.string.search_clear_confirm),
                this.getResources().getString(R.string.inke_cancle),
                this.getResources().getString(R.string.inke_complete),
                new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {
                        clearSearchTips();
                        refreshTips();
                        dialog.dismiss();
                    }
                });
    }

    // 选中新的视图，则播放停止之前播放的音乐
    private void resetPlayback(ShortVideoMusicModel lastChosenMusic) {
        // Does nothing unless a track is playing.
        if (currentMusic == null) {
            return;
        }
        stopMusic(lastChosenMusic);
    }

    // 判断歌曲是否正在下载中
    private boolean needsDownload(ShortVideoMusicModel lastChosenMusic) {
        // A null model counts as not needing a download; no task or an unfinished task counts as
        // needing one.
        if (lastChosenMusic == null) {
            return false;
        }
        // The name is built from title, singer and dm_music_id, the same name initList and
        // resolvePlayPath use, so all three find the same file.
        String fileName = StoragePaths.newVoiceFile(lastChosenMusic.title + "_" + lastChosenMusic.singer + "_" + lastChosenMusic.dm_music_id);
        DownloadTask task = Downloader.getTask(fileName);
        // State 4 is treated as a finished download. The music still counts as needing a download
        // if its file is missing.
        if (task != null && task.getStatus() == 4) {
            File srcVideoFile = new File(fileName);
            return !srcVideoFile.exists();
        } else {
            return true;
        }
    }

    // 播放音乐
    private void playMusic(ShortVideoMusicModel model, boolean shouldRefreshStatus) {
        if (model == null || mediaPlayer == null) {
            return;
        }

        // Pulls the start back so a full videoLength window fits. With duration 40, play_offset 30
        // and videoLength 15, 40 - 30 = 10 is less than 15, so the offset becomes 25.
        if (model.duration - model.play_offset < this.videoLength) {
            model.play_offset = model.duration - this.videoLength;
        }

        // Recorded before preparing so ProgressTicker can later tell whether this window is still
        // current.
        playedOffset = model.play_offset;
        currentMusic = model;
        lastPlayedMusic = model;
        // An empty playPath is resolved, and may be decrypted, on the calling thread. The result
        // can be "" or null. A null result skips playback, and setDataSource fails on "".
        String path = TextUtils.isEmpty(model.playPath) ? resolvePlayPath(model) : model.playPath;
        if (path == null) {
            return;
        }

        // reset() returns the player to idle so a new data source can be set whatever state it was
        // in; prepare() then blocks until the file is ready.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            // shouldRefreshStatus true (download callback) passes shouldCancel false to the
            // adapter; false (seek bar, resume) passes true.
            if (model.play_offset == 0) {
                if (shouldRefreshStatus) {
                    updateAdapterPlaying(currentMusic, false);
                } else {
                    updateAdapterPlaying(currentMusic, true);
                }
                // Any queued ticker is dropped before posting a new one, so one replay is pending
                // per start and it fires videoLength seconds later.
                mediaPlayer.start();
                mHandler.removeCallbacks(progressTicker);
                progressTicker.setMusic(currentMusic);
                mHandler.postDelayed(progressTicker, this.videoLength * 1000);
            } else {
                // play_offset is in seconds and seekTo takes milliseconds; playback and the ticker
                // start only once the seek completes.
                mediaPlayer.seekTo(model.play_offset * 1000);
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        if (shouldRefreshStatus) {
                            updateAdapterPlaying(currentMusic, false);
                        } else {
                            updateAdapterPlaying(currentMusic, true);
                        }
                        mediaPlayer.start();
                        mHandler.removeCallbacks(progressTicker);
                        progressTicker.setMusic(currentMusic);
                        mHandler.postDelayed(progressTicker, ShortMusicSearchActivity.this.videoLength * 1000);
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // MP3的播放路径
    private String resolvePlayPath(ShortVideoMusicModel model) {
        // Returns "" when the model has no fileName or neither file exists, and null only when
        // decryption reports failure.
        if (TextUtils.isEmpty(model.fileName)) {
            return "";
        }

        // Local tracks play straight from fileName; the path is cached in playPath so later plays
        // skip this method.
        if (model.isLocal) {
            model.playPath = model.fileName;
            return model.fileName;
        }
        String srcFileName = model.title + "_" + model.singer + "_" + model.dm_music_id;
        String srcVideoFileName = StoragePaths.newVoiceFile(srcFileName);
        String encryptedVideoFileName = StoragePaths.newVoiceFile("MIX_" + srcFileName);
        File encryptedFile = new File(encryptedVideoFileName);
        // A MIX_-prefixed file is the encrypted download; it is decrypted once into the cisum
        // directory, and that copy is reused while it exists.
        if (encryptedFile.exists()) {
            // 解密
            String cisumDir = StoragePaths.getPhotoDir() + File.separator + "cisum" + File.separator;
            FileDirs.createDirectory(cisumDir);     // 创建一个文件夹，存放解密后的音乐
            File cisumFile = new File(cisumDir, srcFileName);
            if (!cisumFile.exists()) {
                // 解密操作
                onDownLoading(model, (float) 99.0);

                // Reports 99 then 100 through onDownLoading around the decryption, which runs on
                // the calling thread, so the row shows progress. An IOException here is only
                // printed, and the cisum path is still returned.
                try {
                    boolean isCreate = cisumFile.createNewFile();
                    IKLog.verbose(TAG + "isCreate: " + isCreate);
                    boolean result = FileDecryptor.decryptFile(encryptedFile, cisumDir + srcFileName);
                    onDownLoading(model, (float) 100.0);
                    if (!result) {
                        ToastUtils.show("文件无法播放");
                        return null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The model keeps the decrypted copy as playPath and the encrypted file as fileName.
            model.playPath = cisumDir + srcFileName;
            model.fileName = encryptedVideoFileName;
            return cisumDir + srcFileName;
        } else {
            // Without an encrypted file, a plain download under the source name is used if
            // present.
            File srcFile = new File(srcVideoFileName);
            if (srcFile.exists()) {
                model.fileName = srcVideoFileName;
                model.playPath = model.fileName;
                return srcVideoFileName;
            }
        }

        return "";
    }

    /**
     * Loops the preview: each run restarts the current track at play_offset and reposts itself
     * videoLength seconds later.
     */
    class ProgressTicker implements Runnable {

        private ShortVideoMusicModel music;
        private boolean cancelled = false;

        ProgressTicker(ShortVideoMusicModel music) {
            this.music = music;
        }

        public void setMusic(ShortVideoMusicModel music) {
            this.music = music;
        }

        public void run() {
            if (cancelled) {
                return;
            }
            // The condition reduces to: music non-null, player present, something played, music
            // equals currentMusic, and its play_offset still equals playedOffset. Once stopMusic
            // or onPause clears currentMusic, the loop ends.
            boolean needsToPlay = (music != null && mediaPlayer != null && playedOffset != -1) &&
                    music.equals(currentMusic) && ((!music.equals(currentMusic)) || (music.play_offset == playedOffset));
            if (!needsToPlay) {
                return;
            }
            playedOffset = music.play_offset;
            currentMusic = music;
            lastPlayedMusic = music;
            String path = TextUtils.isEmpty(music.playPath) ? resolvePlayPath(music) : music.playPath;

            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                if (music.play_offset == 0) {
                    // Unlike playMusic, the ticker always passes shouldCancel true.
                    updateAdapterPlaying(currentMusic, true);
                    mediaPlayer.start();
                    mHandler.removeCallbacks(progressTicker);
                    progressTicker.setMusic(currentMusic);
                    // Reposts this instance, which is the progressTicker field since only that
                    // object is ever posted, so removeCallbacks(progressTicker) elsewhere still
                    // cancels it.
                    mHandler.postDelayed(this, videoLength * 1000);
                } else {
                    mediaPlayer.seekTo(music.play_offset * 1000);
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            updateAdapterPlaying(currentMusic, true);
                            mediaPlayer.start();
                            mHandler.removeCallbacks(progressTicker);
                            progressTicker.setMusic(currentMusic);
                            mHandler.postDelayed(ProgressTicker.this, videoLength * 1000);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 正在播放的音乐
    private void updateAdapterPlaying(ShortVideoMusicModel model, boolean shouldCancel) {
        if (musicAdapter == null) {
            return;
        }

        musicAdapter.setStartPlay(model, shouldCancel);
    }

    // 告知配乐页，已经选取的位置
    @Override
    public void onChoose(int position) {
        if (this.musicAdapter == null) {
            return;
        }
        // Returns the adapter's model at position under MUSIC_RESULT_ENTITY with result code 4; if
        // no model is found, the screen still closes without setting a result here.
        ShortVideoMusicModel model = this.musicAdapter.getMusicModel(position);
        if (musicPresenter != null && model != null) {
            Intent intent = new Intent();
            intent.putExtra("MUSIC_RESULT_ENTITY", model);
            setResult(4, intent);
        }
        finish();
    }

    /**
     * Single ticker shared by playMusic, the ticker itself and onPause; it is created with no
     * track and given one by setMusic before each post.
     */
    private ProgressTicker progressTicker = new ProgressTicker(null);

    // 停止播放，MediaPlayer.stop()--->停止
    private void stopMusic(ShortVideoMusicModel lastChosenMusic) {
        // Clears the adapter's playing state first, then drops both tracks so a queued ticker run
        // finds no match and stops.
        if (currentMusic != null) {
            pauseMusic(currentMusic);
        }
        currentMusic = null;
        pausedMusic = null;

        mediaPlayer.reset();
        mediaPlayer.stop();
    }

    /**
     * Only resets the adapter's playing state for the model; the player itself is untouched.
     */
    public void pauseMusic(ShortVideoMusicModel model) {
        if (model == null || musicAdapter == null) {
            return;
        }
        musicAdapter.cancelPlay(model);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Emptying the field fires onTextChanged, which switches back to the tip list; any preview
        // is stopped too.
        if (id == R.id.btn_del) {
            searchEdit.setText("");
            v.setVisibility(View.GONE);

            if (currentMusic != null) {
                stopMusic(null);
            }
        } else if (id == R.id.btn_cancel) {
            super.hideSoftInput(this);
            finish();
        }
    }

    /**
     * Plays the finished download unless it equals lastPlayedMusic. In that case the marker is
     * cleared instead, so the next success of the same model plays.
     */
    @Override
    public void onDownloadSuccess(ShortVideoMusicModel model, String id) {
        if (model == null) return;
        if (lastPlayedMusic == null) {
            playMusic(model, true);
        } else if (!lastPlayedMusic.equals(model)) {
            playMusic(model, true);
        } else if (lastPlayedMusic.equals(model)) {
            lastPlayedMusic = null;
        }
    }

    @Override
    public void onDownLoading(ShortVideoMusicModel model, float progress) {
        if (musicAdapter == null) {
            return;
        }
        musicAdapter.setLoadingProgress(model, progress);
    }

    @Override
    public void refreshMusics(List<ShortVideoMusicModel> lists) {
        // The flag is cleared before the null checks so a new search can start even if this result
        // is dropped.
        this.searching = false;
        if (musicAdapter == null || lists == null || musicList == null) {
            return;
        }
        musicList.clear();
        musicList.addAll(lists);
        // initList fills file paths on the new models before the adapter redraws.
        this.initList(lists);
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * Marks models whose download task has status 4, as in needsDownload, and whose file exists.
     * An encrypted MIX_ file sets only fileName, leaving playPath for resolvePlayPath to fill
     * after decrypting, while a plain file sets both. Nothing changes when Downloader returns no
     * task list.
     */
    public void initList(List<ShortVideoMusicModel> list){
        List<DownloadTask> downloadTasks = Downloader.getTasks();
        if(downloadTasks == null){
            return;
        }

        if(list != null && list.size() > 0){
            for (ShortVideoMusicModel model : list) {
                String fileName = model.title + "_" + model.singer + "_" + model.dm_music_id;

                String srcVideoFileName = StoragePaths.newVoiceFile(fileName);
                String encryptedVideoFileName = StoragePaths.newVoiceFile("MIX_" + fileName);

                for(DownloadTask task : downloadTasks){
                    if(encryptedVideoFileName.equals(task.getFilePath()) && task.getStatus() == 4){
                        File encryptedFile = new File(encryptedVideoFileName);
                        if (encryptedFile.exists()) {
                            model.fileName = encryptedVideoFileName;
                        }
                    }else if(srcVideoFileName.equals(task.getFilePath()) && task.getStatus() == 4){
                        File srcFile = new File(srcVideoFileName);
                        if (srcFile.exists()) {
                            model.fileName = srcVideoFileName;
                            model.playPath = srcFile.getAbsolutePath();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAddMusicSuccess() {

    }

    @Override
    public void onAddMusicFail(String message) {

    }

    /**
     * Marks the given position as playing in the adapter; the model argument is not used.
     */
    @Override
    public void readyToPlayMusic(int result, ShortVideoMusicModel model) {
        musicAdapter.setPlaying(result);
    }

    public void showDeleteDialog(final int index, final ShortVideoMusicModel model) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reads the trimmed box text, not the CharSequence argument, so whitespace-only input counts
     * as empty and shows the tips.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mEditContent = searchEdit.getText().toString().trim();
        if (mEditContent == null || TextUtils.isEmpty(mEditContent)) {
            showTipList();
        }else{
            doSearch();
        }
    }

    /**
     * Debounces by 500 ms, and the searching flag drops further calls until a result arrives. For
     * example, typing a then b quickly: a schedules the search, b is dropped but updates
     * mEditContent, so goSearch sends "ab".
     */
    public void doSearch(){
        if(searching){
            return;
        }
        searching = true;
        // Removing every pending post also drops a queued ProgressTicker run, so the preview loop
        // stops restarting once a search is typed.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goSearch();
            }
        }, 500);
    }

    private void showMusicList() {
        tipRecyclerView.setVisibility(View.GONE);
        musicRecyclerView.setVisibility(View.VISIBLE);
    }

    private void showTipList() {
        musicRecyclerView.setVisibility(View.GONE);
        tipRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs from the debounce; empty text clears the flag without searching. Otherwise it asks the
     * presenter, switches to the results, and records the keyword as a tip.
     */
    public void goSearch(){
        if (musicPresenter == null || TextUtils.isEmpty(mEditContent)) {
            this.searching = false;
            return;
        }

        musicPresenter.searchMusics(mEditContent, 0);
        showMusicList();

        saveSearchTip(mEditContent);
        refreshTips();
    }

    /**
     * Reloads tipList in place so the adapter, which holds the same list, sees the change.
     */
    private void refreshTips() {
        loadSearchTips();
        if (tipList == null) {
            tipList = new ArrayList<>();
        }

        if (tipAdapter != null) {
            tipAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the clear button only when there is text.
        if (StringUtils.isEmpty((CharSequence) s.toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's search action hides the keyboard and searches, consuming the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            super.hideSoftInput(this);
            doSearch();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both the press and the release of Enter arrive here; the second doSearch returns early
        // on the searching flag.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            super.hideSoftInput(this);
            doSearch();
            return true;
        }
        return false;
    }

    /**
     * Drops pending handler posts, releases and nulls the player so later callbacks see no player,
     * and cancels the image loads.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchEdit != null) {
            searchEdit.removeTextChangedListener(this);
        }
        RouteManager.getInstance().gotoDmgt(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();
        }
    }

    /**
     * Stops the player and its ticker and moves currentMusic into pausedMusic, so nothing plays in
     * the background and onResume knows what to restart.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(progressTicker);
        }
        if (musicAdapter != null && currentMusic != null) {
            musicAdapter.cancelPlay(currentMusic);
            pausedMusic = currentMusic;
            currentMusic = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pausedMusic != null && musicAdapter != null && mediaPlayer != null) {
            // Restarts the paused track from its saved play_offset. Stopping the preview clears
            // pausedMusic, so a stopped track is not played again on a later resume.
            playMusic(pausedMusic, false);
            // Highlights the row saved in itemPosition by the item click.
            musicAdapter.setPlaying(pausedMusic.itemPosition);
        }
    }

    /**
     * Tracks the last visible row while scrolling and, when scrolling stops, compares it with the
     * item count to see whether the end of the list is shown.
     */
    public class SearchScrollListener extends RecyclerView.OnScrollListener {

        private int scrollState = 0;
        private int lastVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int n = layoutManager.getChildCount();
            int itemCount = layoutManager.getItemCount();
            if ((n > 0) && (scrollState == RecyclerView.SCROLL_STATE_IDLE)) {
                if (lastVisiblePosition + 1 == itemCount) {
                }
            }
        }
    }
}
