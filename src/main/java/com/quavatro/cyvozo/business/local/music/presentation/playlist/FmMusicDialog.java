/*
 * Room dialog that shows the local-music playlist with playback, gain and play-mode controls.
 * Playback actions go to a PlaylistPlayerPresenter built in the constructor, and the presenter
 * reports state back through the PlaylistView methods. Playlist changes arrive as SongListHolder
 * events on the EventBus and are handled in handlePlaylist, which switches between the empty
 * prompt and the list. The current play mode and position live in the shared LocalMusicManager
 * singleton, which the row adapter also reads. onCreate registers with the EventBus and only
 * releaseResources unregisters, so releaseResources must be called to stop event delivery.
 */
package com.quavatro.cyvozo.business.local.music.presentation.playlist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.fmroom.event.MusicPlayCompleteEvent;
import com.quavatro.cyvozo.business.local.music.domain.LocalMusicManager;
import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.business.local.music.data.SongListHolder;
import com.quavatro.cyvozo.business.room.ui.dialog.InkeBaseRoomBottomOrRightDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.meelivevideo.VideoManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One object acts as seek bar listener, play-mode listener, row listener and the presenter's view,
 * so all of these callbacks land on this instance.
 */
public class FmMusicDialog extends InkeBaseRoomBottomOrRightDialog
        implements SeekBar.OnSeekBarChangeListener, FmSelectPlayModeDialog.PlayModeListener, FmPlaylistAdapter.FmItemListener, PlaylistView, PlaylistCallback {

    RecyclerView playlistRecycler;
    ImageView playButton;
    ImageView playModeIcon;
    LinearLayout operContainer;
    TextView addMusicTv;
    TextView addMusicNoticeTv;
    private FmPlaylistAdapter adapter;
    private SeekBar seekBar;
    /**
     * Created on the first tap of the mode icon and reused after that.
     */
    FmSelectPlayModeDialog playModeDialog;
    PlaylistPlayerPresenter presenter;
    String liveId;

    public FmMusicDialog(Context context, VideoManager videoManager, String liveId) {
        super(context, DialogHeight.HEIGHT_72);
        // The presenter is built here, before onCreate, because initViews reads its gainController
        // to seed the seek bar.
        this.presenter = new PlaylistPlayerPresenter(this, videoManager);
        this.liveId = liveId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null)
            getWindow().getDecorView().setBackgroundResource(R.drawable.music_dialog_bg);
        // The layout must be set before initViews looks up views, and bindClickListeners relies on
        // addMusicTv being found by initViews.
        setContentView(R.layout.dialog_music);
        initViews();
        selectDefaultTab();
        bindClickListeners();
        // Registration comes last so events arrive only once views and the adapter exist;
        // handlePlaylist dereferences the adapter.
        EventBus.getDefault().register(this);
    }


    private void selectDefaultTab() {
        LocalMusicManager.getInstance().setSelectedTab(0);
    }

    private void initViews() {
        addMusicTv = (TextView) findViewById(R.id.add_music_tv);
        addMusicNoticeTv = (TextView) findViewById(R.id.add_music_notice_tv);
        operContainer = (LinearLayout) findViewById(R.id.playlist_oper_container);
        playlistRecycler = (RecyclerView) findViewById(R.id.play_list_recycler);
        playModeIcon = (ImageView) findViewById(R.id.playlist_play_mode);
        playButton = (ImageView) findViewById(R.id.playlist_play);
        playlistRecycler.setHasFixedSize(true);
        SafeLinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(getContext());
        playlistRecycler.setLayoutManager(linearLayoutManager);
        seekBar = (SeekBar) findViewById(R.id.playlist_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        // Gain is handled as a value from 0 to 100; without a gain controller the bar keeps its
        // default position.
        seekBar.setMax(100);
        if (presenter != null && presenter.gainController != null)
            seekBar.setProgress(presenter.gainController.getMusicGain());

        LocalMusicManager.getInstance().setSelectedTab(0);
        updatePlayModeIcon();
        playButton.setOnClickListener(v -> FmMusicDialog.this.onPlayClicked(v));
        FmMusicDialog.this.findViewById(R.id.playlist_pre).setOnClickListener(v -> FmMusicDialog.this.onPrevClicked(v));
        FmMusicDialog.this.findViewById(R.id.playlist_next).setOnClickListener(v -> FmMusicDialog.this.onNextClicked(v));
        playModeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playModeDialog == null) playModeDialog = new FmSelectPlayModeDialog(getContext(), FmMusicDialog.this);
                // liveId is copied on every show so the mode dialog's tracking uses this room's
                // id.
                playModeDialog.liveId = liveId;
                // Highlights the stored mode before the dialog appears.
                playModeDialog.updateModeColors(LocalMusicManager.getInstance().getSelectedTab());
                playModeDialog.show();
            }
        });
        adapter = new FmPlaylistAdapter(getContext(), this);
        playlistRecycler.setAdapter(adapter);
    }

    private void onPlayClicked(View view) {
        presenter.togglePlayback();
    }

    private void onPrevClicked(View view) {
        presenter.playPrevious();
    }

    private void onNextClicked(View view) {
        presenter.playNext();
    }

    // Play modes: 0 = list cycle, 1 = single cycle, 3 = single
    public void updatePlayModeIcon() {
        // Any stored value other than 0, 1 or 3 leaves the previous icon in place.
        switch (LocalMusicManager.getInstance().getSelectedTab()) {
            case 1:
                playModeIcon.setImageResource(R.drawable.fm_playlist_single_cycle);
                break;
            case 0:
                playModeIcon.setImageResource(R.drawable.fm_playlist_list_cycle);
                break;
            case 3:
                playModeIcon.setImageResource(R.drawable.fm_playlist_single);
                break;
        }
    }

    public void openPlaylistPage() {
        try {
            // The cast requires the adapter data to be an ArrayList; any exception from the cast
            // or from navigation is printed and swallowed, so the page simply does not open.
            DMGT.gotoFmLocalMusic(getContext(), liveId, (ArrayList<PlaylistSongModel>) adapter.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAddMusicClicked(View view) {
        openPlaylistPage();
    }

    public void bindClickListeners() {
        addMusicTv.setOnClickListener(v -> FmMusicDialog.this.onAddMusicClicked(v));
        FmMusicDialog.this.findViewById(R.id.playlist_add).setOnClickListener(v -> FmMusicDialog.this.onAddPlaylistClicked(v));
    }

    private void onAddPlaylistClicked(View view) {
        openPlaylistPage();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean fromuser) {
        // Programmatic updates, such as setSeekBarProgress, pass fromuser as false and are not
        // sent back to the presenter.
        if (!fromuser) return;
        presenter.setMusicGain(i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the final position again when the drag ends.
        presenter.setMusicGain(seekBar.getProgress());
    }

    /**
     * true shows the list and its controls and hides the add-music prompts; false does the
     * reverse.
     */
    public void setEditMode(boolean editMode) {
        addMusicTv.setVisibility(editMode ? View.GONE : View.VISIBLE);
        addMusicNoticeTv.setVisibility(editMode ? View.GONE : View.VISIBLE);
        operContainer.setVisibility(editMode ? View.VISIBLE : View.GONE);
        playlistRecycler.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    public void releaseResources() {
        // Checks registration first, so a repeated call skips the unregister and only releases the
        // presenter again.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (presenter != null) presenter.release();
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread method name.
     */
    public void onEventMainThread(SongListHolder songListHolder) {
        handlePlaylist(songListHolder.songs);
    }

    public void handlePlaylist(List<PlaylistSongModel> songs) {
        // A null or empty list returns the dialog to its empty state, clears the rows and stops
        // playback.
        if (CollectionUtils.isEmpty(songs)) {
            setEditMode(false);
            adapter.setData(new ArrayList<>());
            presenter.stopPlayback();
        } else {
            setEditMode(true);
            // The presenter takes the new songs first. The adapter then holds the list
            // markSelected returns for the current song, and that same list is published to
            // LocalMusicManager before the presenter restores its current song.
            presenter.setPlaylist(songs);
            adapter.setData(presenter.markSelected(presenter.currentSong));
            LocalMusicManager.getInstance().setPlaylist(adapter.getData());
            presenter.restoreCurrentSong();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        playButton.setImageResource(playing ? R.drawable.fm_playlist_pause : R.drawable.fm_playlist_play);
        // All rows rebind because the playing animation on the checked row depends on
        // LocalMusicManager.isPlaying().
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setSeekBarProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void setPlaylist(List<PlaylistSongModel> songs) {
        adapter.setData(songs);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaylistReady(ArrayList<PlaylistSongModel> songs) {

    }

    @Override
    public void onPlaylistEmpty() {
        // Only switches the layout; the adapter data is left as it is.
        setEditMode(false);
    }

    @Override
    public void onSongPlayed(PlaylistSongModel song, int index) {
        if (song == null) return;
        // The adapter calls this before it moves the checked flag, so checked still marks the
        // previously selected song. Tapping that song while it plays pauses it; any other tap
        // selects and plays. For example, tapping row 2 while row 0 plays stores index 2 in both
        // presenter and LocalMusicManager, then plays that song.
        if (song.checked && LocalMusicManager.getInstance().isPlaying()) {
            presenter.pause();
        } else {
            presenter.currentIndex = index;
            LocalMusicManager.getInstance().setPosition(presenter.currentIndex);
            presenter.play(song);
        }
    }

    @Override
    public void onSongDeleted(PlaylistSongModel song) {
        if (song == null) return;
        // The adapter has already removed the row; when the presenter's remaining list is empty,
        // the dialog falls back to its empty layout.
        if (CollectionUtils.isEmpty(presenter.removeSong(song))) {
            setEditMode(false);
            adapter.setData(new ArrayList<>());
        }
    }

    public void onEventMainThread(MusicPlayCompleteEvent completeEvent) {
        IKLog.error("MusicPlayCompleteEvent on");
        // Arrives on the main thread through EventBus; what follows a finished track is left to
        // the presenter.
        presenter.onPlayCompleted();
    }

    @Override
    public void onPlayModeSelected(int mode) {
        // Mode codes come from FmSelectPlayModeDialog (0, 1 or 3); storing them in
        // LocalMusicManager lets both the icon and the mode dialog's highlight read them.
        LocalMusicManager.getInstance().setSelectedTab(mode);
        updatePlayModeIcon();
    }
}
