/*
 * Renders one accompaniment search result row and lets the user download the track and then play
 * or pause it. bind fills the texts, maps the model's playStatus to the play icon and looks up any
 * existing download task for the track, registering the cell as that task's first listener. The
 * download callbacks (onStart, onProgress, onError, onComplete) drive the add button and the
 * progress ring, and onComplete may also start playback and post the track to the user's list. The
 * add button carries two pieces of state: its tag is a boolean that records whether the download
 * icon is showing, and its selected state marks a finished download, which onClick uses to choose
 * between downloading and play/pause.
 */
package com.quavatro.cyvozo.business.local.music.presentation.search.cell;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.adapter.BindingListAdapter;
import com.quavatro.cyvozo.base.ui.listview.cell.NotifyPropertyChangedCell;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.ui.view.RoundProgressBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.local.music.MusicAudioPlayManager;
import com.quavatro.cyvozo.business.local.music.MusicTimeUtils;
import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.business.local.music.presentation.playlist.PlaylistPlayerPresenter;
import com.quavatro.cyvozo.business.local.music.presentation.playlist.PlaylistView;
import com.quavatro.cyvozo.business.room.acco.domain.api.AccoApi;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadItem;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadManager;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadUtil;
import com.quavatro.cyvozo.business.room.acco.domain.download.DownloadListener2;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.meelivevideo.VideoManager;

import java.util.List;

import rx.Subscriber;

public class FmAccoSearchCell extends CustomBaseViewRelative implements View.OnClickListener, NotifyPropertyChangedCell<AccoModel>, PlaylistView, DownloadListener2 {
    /**
     * position and accoModel are set by bind. Every click handler and download callback reads
     * accoModel, so they rely on bind having run with a non-null model.
     */
    protected int position;
    protected AccoModel accoModel;
    protected MusicAudioPlayManager audioPlayManager;
    protected BindingListAdapter<?> adapter;

    private TextView songNameView;
    private TextView songAuthorView;
    private TextView songTimeView;
    private ImageView addButton;

    private ImageView playButton;
    /**
     * Created lazily by setLoading and reused for every loading state of this row; stopAnimation
     * cancels it when the row leaves that state.
     */
    Animation loadingAnimation;

    private RoundProgressBar downloadProgressBar;

    /**
     * Each cell owns its own presenter, built in initViews with this cell as its PlaylistView.
     */
    PlaylistPlayerPresenter playlistPresenter;

    public FmAccoSearchCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_local_music_list_item;
    }

    @Override
    protected void initViews() {
        IKLog.error("onVideoEvent initView");
        this.songNameView = (TextView) findViewById(R.id.song_name);
        this.songAuthorView = (TextView) findViewById(R.id.song_author);
        this.songTimeView = (TextView) findViewById(R.id.song_time);
        this.addButton = (ImageView) findViewById(R.id.song_add);
        // The tag must start as a Boolean because resetAddButton, showAddedState and
        // showDownloadProgress unbox it with a cast, and a null tag would throw a
        // NullPointerException there.
        this.addButton.setTag(false);
        this.playButton = (ImageView) findViewById(R.id.icon_play_iv);
        this.downloadProgressBar = (RoundProgressBar) findViewById(R.id.download_progress_bar);
        this.addButton.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        this.setOnClickListener(null);
        // A VideoManager over the application context backs this cell's presenter, which plays and
        // pauses tracks for the play button and for onComplete.
        VideoManager videoManager = new VideoManager(AppContext.getApplication());
        playlistPresenter = new PlaylistPlayerPresenter(this, videoManager);
    }

    @Override
    public void setAdapter(BindingListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void bind(AccoModel model, int position) {
        // A null model is ignored, so the row keeps showing whatever it was bound to before.
        if (model == null) {
            return;
        }
        this.position = position;
        this.accoModel = model;
        songNameView.setText(accoModel.track.name);
        songAuthorView.setText(accoModel.track.singer.name);
        songTimeView.setText(MusicTimeUtils.formatClock(accoModel.track.audio.length));

        // playStatus 0 shows the green play icon, 1 the spinning loading icon and 2 the pause
        // icon; any other value leaves the icon unchanged. The animation is cancelled first
        // because a recycled row may still be spinning from an earlier loading state.
        switch (accoModel.playStatus) {
            case 0:
                stopAnimation();
                playButton.setImageResource(R.drawable.playlist_play_green);
                break;
            case 1:
                setLoading(playButton);
                break;
            case 2:
                stopAnimation();
                playButton.setImageResource(R.drawable.playlist_pause_green);
                break;
            default:
                break;
        }
        // Downloads are looked up by track id. When a task exists, the cell re-registers as its
        // first listener so progress for this track reaches this row even after recycling; with no
        // task, the row is reset through status 0.
        final AccoDownloadItem taskItem = AccoDownloadManager.getInstance().getTask(model.track.id);
        if (taskItem != null) {
            setTaskListener(taskItem);
            updateDownloadState(taskItem.getStatus(), taskItem);
        } else {
            updateDownloadState(0, null);
        }
    }

    private void stopAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
    }

    /**
     * Loads fm_loading_anim only once and gives it a linear interpolator so the spin has a
     * constant speed, then swaps in the loading drawable and starts the animation.
     */
    private void setLoading(ImageView loading) {
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(loading.getContext(), R.anim.fm_loading_anim);
            LinearInterpolator lin = new LinearInterpolator();
            loadingAnimation.setInterpolator(lin);
        }
        loading.setImageResource(R.drawable.fm_loading);
        loading.startAnimation(loadingAnimation); // 设置载入动画
    }

    /**
     * Maps a task status to the add button: 0 resets it, 2 shows progress, 3 marks the track as no
     * longer online-play and shows the added state, and 4 is handled as a failure; other values
     * change nothing. taskItem may be null only for status 0, because the other branches read from
     * it.
     */
    private void updateDownloadState(int status, AccoDownloadItem taskItem) {
        switch (status) {
            case 0:
                resetAddButton();
                break;
            case 2:
                showDownloadProgress(taskItem.getProgress());
                break;
            case 3:
                accoModel.isOnlinePlay = false;
                showAddedState();
                break;
            case 4:
                String errorMessage = taskItem.getErrorMessage();
                int progress = taskItem.getProgress();
                onDownloadFailed(errorMessage, progress);
                break;
            default:
                break;
        }
    }

    /**
     * Restores the add selector image only when the tag says the download icon is showing, which
     * avoids repeated setImageResource calls. It then deselects the button, which makes a play
     * click start a download, and hides the ring.
     */
    private void resetAddButton() {
        if ((boolean) addButton.getTag()) {
            addButton.setImageResource(R.drawable.fm_local_music_item_add_selector);
            addButton.setTag(false);
        }
        addButton.setSelected(false);
        downloadProgressBar.setVisibility(View.GONE);
    }

    /**
     * A failure returns the button to the not-added state; the error text and the progress are
     * ignored here.
     */
    private void onDownloadFailed(String error, int progress) {
        resetAddButton();
    }

    /**
     * Restores the image like resetAddButton but selects the button, and that selected state is
     * what lets a play click toggle play and pause.
     */
    private void showAddedState() {
        if ((boolean) addButton.getTag()) {
            addButton.setImageResource(R.drawable.fm_local_music_item_add_selector);
            addButton.setTag(false);
        }
        addButton.setSelected(true);
        downloadProgressBar.setVisibility(View.GONE);
    }

    /**
     * Swaps in the download icon only once, flipping the tag to true, then shows the ring with the
     * given progress.
     */
    private void showDownloadProgress(int progress) {
        if (!(boolean) addButton.getTag()) {
            addButton.setImageResource(R.drawable.playlist_download_icon);
            addButton.setTag(true);
        }
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloadProgressBar.setProgress(progress);
    }

    /**
     * The PlaylistView callbacks do nothing here; the play icon is set from bind and onClick
     * instead.
     */
    @Override
    public void setPlaying(boolean playing) {
    }

    @Override
    public void setSeekBarProgress(int seekbarProgress) {
    }

    @Override
    public void setPlaylist(List<PlaylistSongModel> playlist) {
    }

    /**
     * Each download callback compares the task id with the bound track id, so a listener left on a
     * task by a recycled row ignores other tracks. They also touch the UI only while playStatus is
     * 1, the value the add click sets when it creates a task.
     */
    @Override
    public void onProgress(int taskId, int progress) {
        if ((taskId == accoModel.track.id) && (accoModel.playStatus == 1)) {
            showDownloadProgress(progress);
        }
    }

    @Override
    public void onStart(int taskId) {
        if ((taskId == accoModel.track.id) && (accoModel.playStatus == 1)) {
            showDownloadProgress(0);
        }
    }

    @Override
    public void onError(int taskId, int subStatus, String url, int progress) {
        if ((taskId == accoModel.track.id) && (accoModel.playStatus == 1)) {
            onDownloadFailed(url, progress);
        }
    }

    @Override
    public void onComplete(int taskId) {
        // If the track was marked for online play, playback starts first. Then, when playStatus is
        // 1, the row shows as added, createTime is stamped with the current epoch milliseconds,
        // the track is moved to the top and posted, and isOnlinePlay is cleared so a later
        // completion does not play it again.
        if (taskId == accoModel.track.id) {
            if (accoModel.isOnlinePlay) {
                IKLog.verbose("onTaskFinish:trackId:: playSong");
                playlistPresenter.play(accoModel.toPlaylistSongModel());
            }

            if (accoModel.playStatus == 1) {
                showAddedState();
                accoModel.createTime = System.currentTimeMillis();
                addToMyTab(accoModel);
                accoModel.isOnlinePlay = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.song_add) {//添加
            // An invalid model stops here, before any request or task is created.
            if (!AccoDownloadUtil.isValidModel(accoModel)) {
                return;
            }
            // Only subclasses that return true from needsLogin also add the track on the server. A
            // successful response sets the ACCO_MY_TAB_HAS_DATA preference and errors are dropped.
            // The local download below starts whatever this request returns.
            if (needsLogin()) {
                AccoApi.getInstance().addAcco(accoModel.track.id).subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((HttpResponse2) o);
                    }

                    public void handleResult(HttpResponse2<BaseModel> response) {
                        if (response != null && response.isSuccess()) {
                            PreferenceManager.getInstance().putBoolean("ACCO_MY_TAB_HAS_DATA", true);
                            PreferenceManager.getInstance().apply();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
            }
            final AccoDownloadItem trackTask = AccoDownloadManager.getInstance().getTask(accoModel.track.id);
            // A new task is null when createTaskWithToast declines. Otherwise it is marked
            // playStatus 1 before it starts, so the callbacks update this row. An existing task in
            // status 0 or 4 is started again, and one in any other status is left alone.
            if (trackTask == null) {
                final AccoDownloadItem accoDownloadTask = AccoDownloadManager.getInstance().createTaskWithToast(accoModel);
                if (accoDownloadTask != null) {
                    accoModel.playStatus = 1;
                    setTaskListener(accoDownloadTask);
                    accoDownloadTask.start();
                }
            } else {
                switch (trackTask.getStatus()) {
                    case 0:
                        trackTask.start();
                    case 4:
                        trackTask.start();
                        break;
                    default:
                        break;
                }
            }
        } else if (id == R.id.icon_play_iv) {//播放
            // A selected add button means the download finished: playStatus 0 plays and 2 pauses,
            // with the icon swapped at once, and any other status does nothing.
            if (addButton.isSelected()) {
                if (accoModel != null) {
                    switch (accoModel.playStatus) {
                        case 0:
                            stopAnimation();
                            playlistPresenter.play(accoModel.toPlaylistSongModel());
                            playButton.setImageResource(R.drawable.playlist_pause_green);
                            break;
                        case 2:
                            stopAnimation();
                            playlistPresenter.pause();
                            playButton.setImageResource(R.drawable.playlist_play_green);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                IKLog.error("onVideoEvent click icon_play_iv");
                // The track is not downloaded yet. With no task, one is created and started;
                // unlike the add path, this leaves playStatus unchanged. If the task already
                // reached status 3, it is played from the task's own model.
                final AccoDownloadItem task = AccoDownloadManager.getInstance().getTask(accoModel.track.id);
                if (task == null) {
                    AccoDownloadItem item = AccoDownloadManager.getInstance().createTaskWithToast(accoModel);
                    if (item != null) {
                        setTaskListener(item);
                        item.start();
                    }
                } else {
                    int taskStatus = task.getStatus();
                    if ((taskStatus == 3)) {
                        PlaylistSongModel playlistSongModel = task.getModel().toPlaylistSongModel();
                        playlistPresenter.play(playlistSongModel);
                    }
                }
            }
        }
    }

    /**
     * The cell becomes the task's first listener, which routes onStart, onProgress, onError and
     * onComplete for that task here.
     */
    protected void setTaskListener(AccoDownloadItem item) {
        item.setFirstListener(this);
    }

    /**
     * Moves the track to the top in the download manager, then posts message 3009 with the model
     * through MessageDispatcher.
     */
    private void addToMyTab(AccoModel accoModel) {
        if (accoModel == null) {
            return;
        }
        AccoDownloadManager.getInstance().moveToTop(accoModel);
        MessageDispatcher.getInstance().post(3009, 0, 0, accoModel);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != audioPlayManager) {
            if (audioPlayManager.isPlaying()) {
                audioPlayManager.stopAndGetPosition();
            }
            audioPlayManager = null;
        }
    }

    /**
     * Hook for subclasses; returning false means this cell never sends the server add request.
     */
    protected boolean needsLogin() {
        return false;
    }

    /**
     * Hook for subclasses; this cell reports the list type "search".
     */
    protected String getLogListType() {
        return "search";
    }
}
