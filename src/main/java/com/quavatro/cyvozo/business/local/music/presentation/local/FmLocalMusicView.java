/*
 * A song-picking page for a live session. initView reads the live id from the view parameters,
 * creates a LocalMusicPresenter and a PlaylistPlayerPresenter, wires the list and the search and
 * confirm buttons, and registers for dispatcher messages 3008 and 3009. Each of those messages
 * calls refresh, which asks the presenter to reload the playlist. showSongs, showEmpty,
 * showMessage and setAddEnabled update the list, the empty tip, the count text and the confirm
 * button. Confirming hands the adapter's current rows to the presenter. Detaching releases both
 * presenters and the adapter's subscriptions, and release unregisters the listeners.
 */
package com.quavatro.cyvozo.business.local.music.presentation.local;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.business.local.music.presentation.playlist.PlaylistPlayerPresenter;
import com.quavatro.cyvozo.business.local.music.presentation.playlist.PlaylistView;
import com.quavatro.cyvozo.business.local.music.presentation.search.FmAccoSearchListDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;

import java.util.ArrayList;
import java.util.List;

public class FmLocalMusicView extends CyvoZoBaseView implements View.OnClickListener,
        LocalMusicPresenterView,PlaylistView {
    private LocalMusicPresenter presenter;
    private PlaylistPlayerPresenter playlistPresenter;
    private View emptyTipView;
    private RecyclerView recyclerView;
    private LocalMusicAdapter2 adapter;
    private ImageButton backButton;
    private TextView addNumText;
    private TextView sureText;

    /**
     * 0 shows the presenter-filtered list; any other value hides the back button and shows only
     * source 1 songs from selectedSongs.
     */
    private int mode = 0;
    String liveId;
    /**
     * Holds a copy of the last list passed to showSongs; showSelectedSongs filters from it.
     */
    private ArrayList<PlaylistSongModel> selectedSongs = new ArrayList<>();

    public FmLocalMusicView(Context context) {
        super(context);
        this.context = context;
    }

    public FmLocalMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Every registered message, whatever its what code, triggers a full reload.
     */
    private MessageListener messageHandler = new MessageListener() {
        @Override
        public void handleMessage(int what, int msg1, int msg2, Object message) {
            IKLog.debug("AudioMusic Track FmLocalMusicView refresh what=" + what);
            refresh();
        }
    };

    private void registerListeners() {
        // The same listener instance serves both codes, so unregisterListeners must remove it from
        // both.
        MessageDispatcher.getInstance().register(3009, messageHandler);
        MessageDispatcher.getInstance().register(3008, messageHandler);
    }

    private void unregisterListeners() {
        MessageDispatcher.getInstance().unregister(3009, messageHandler);
        MessageDispatcher.getInstance().unregister(3008, messageHandler);
    }


    @Override
    public void initView() {
        super.initView();

        // liveId stays null when no page data was given, and that null is passed on to the
        // presenter.
        if (viewParam != null && viewParam.data != null) {
            this.liveId = (String) viewParam.data;
        }
        setContentView(R.layout.fm_local_music_view);

        presenter = new LocalMusicPresenter(this);
        // liveId is handed to the presenter before any load can run.
        presenter.liveId = this.liveId;
        playlistPresenter = new PlaylistPlayerPresenter(this,null);

        emptyTipView = findViewById(R.id.local_music_empty_tip);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        backButton = (ImageButton) findViewById(R.id.back);

        addNumText = (TextView) findViewById(R.id.add_num_tv);
        sureText = (TextView) findViewById(R.id.sure_tv);
        findViewById(R.id.search_music_et).setOnClickListener(this);
        sureText.setOnClickListener(this);


        // Registration here is undone only by release, not by onDetachedFromWindow.
        registerListeners();
    }

    @Override
    public void refresh() {
        presenter.loadPlaylist();
    }

    @Override
    public void setPlaylist(List<PlaylistSongModel> songList) {
        // Requires showSongs to have run first, since the adapter is created there.
        adapter.setData(songList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPlaying(boolean playing) {

    }

    @Override
    public void setSeekBarProgress(int progress) {

    }

    @Override
    public void showSongs(ArrayList<PlaylistSongModel> songs) {

        selectedSongs.clear();
        selectedSongs.addAll(songs);

        // The adapter is created once, on the first showSongs, and reused for later lists.
        if (adapter == null) {
            adapter = new LocalMusicAdapter2(context, presenter,playlistPresenter);
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyTipView.setVisibility(View.GONE);
        if(mode == 0) {
            // filterSelected receives the page parameters as well as the songs, and its result
            // replaces the adapter data.
            adapter.setData(presenter.filterSelected(viewParam,songs));
        } else {
            backButton.setVisibility(GONE);
            showSelectedSongs();
        }

        adapter.notifyDataSetChanged();
    }
    //展示已选好的列表
    private void showSelectedSongs() {
        ArrayList<PlaylistSongModel> newSelectedSongs = new ArrayList<>();
        for (PlaylistSongModel song : selectedSongs) {
            if (song == null) {
                continue;
            }
            // For example, songs with sources 0, 1, null and 1 leave two rows; null entries and
            // other sources are skipped.
            if (song.source == 1) {
                newSelectedSongs.add(song);
            }
        }
        adapter.setData(newSelectedSongs);
        adapter.notifyDataSetChanged();

        // An empty filtered list switches to the empty tip and brings the back button back.
        if (newSelectedSongs.size() == 0) {
            showEmpty();
        }
    }

    @Override
    public void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyTipView.setVisibility(VISIBLE);
        backButton.setVisibility(VISIBLE);
    }

    @Override
    public void showMessage(String msg) {
        addNumText.setText(msg);
    }

    @Override
    public void setAddEnabled(boolean enabled) {
        // Enabled gives dark text on the selected background; disabled gives grey text on the
        // normal background and blocks clicks.
        sureText.setTextColor(enabled ? getResources().getColor(R.color.color_333333) : getResources().getColor(R.color.color_aaaaaa));
        sureText.setBackgroundResource(enabled ? R.drawable.fm_btn_bg_s_l : R.drawable.fm_btn_bg_s_n);
        sureText.setEnabled(enabled);
    }

    @Override
    protected void onDetachedFromWindow() {
        // presenter is null if initView never ran, and adapter is null if showSongs never ran.
        if (presenter != null) {
            presenter.release();
        }

        if (adapter != null) {
            adapter.clearSubscriptions();
        }

        super.onDetachedFromWindow();

        // Runs without a null check, so it relies on initView having created playlistPresenter.
        playlistPresenter.release();

    }

    private Context context;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_music_et) {
            FmAccoSearchListDialog dialog = new FmAccoSearchListDialog(getContext());
            dialog.show();
        } else if (id == R.id.sure_tv) {
            // The presenter gets the hosting Activity only when the context is one; otherwise it
            // gets null.
            presenter.addSelectedSongs(adapter.getData(),(getContext() instanceof Activity) ? (Activity) getContext() : null);
        }
    }

    @Override
    public void release() {
        // Only stops message handling; the presenters are released separately in
        // onDetachedFromWindow.
        unregisterListeners();
    }

}
