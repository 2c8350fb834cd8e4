/*
 * Shows the local song list and a management mode that narrows it to songs whose source is 1.
 * initView must run first: it inflates the layout, builds the LocalMusicListPresenter and
 * registers messageHandler. After that, refresh and messages 3008 and 3009 reload the list through
 * the presenter, which calls back showSongs or showEmpty. selectedSongs keeps the full last-loaded
 * list, so management mode can filter it and leaving the mode can restore it. onDetachedFromWindow
 * cancels subscriptions, while only release undoes the message registration.
 */
package com.quavatro.cyvozo.business.local.music.presentation.local;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.local.music.domain.PlaylistSongModel;
import com.quavatro.cyvozo.business.local.music.presentation.search.AudioAccoSearchListDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;

import java.util.ArrayList;

public class LocalMusicView extends CyvoZoBaseView implements View.OnClickListener, PlaylistView {

    /**
     * Created on the first showSongs and reused; switched to view mode 1 on entering management
     * mode and to 0 on leaving it.
     */
    private LocalMusicAdapter adapter;

    private RecyclerView recyclerView;

    private View emptyView;

    private LocalMusicListPresenter presenter;

    private Context context;
    private ImageButton backButton;

    private TextView titleView;

    private TextView managementButton;

    /**
     * 0 is the normal list and 1 is management mode; only the management button changes it.
     */
    private int managementMode = 0;

    /**
     * Copy of every song from the last load; both the full display and the filtered display are
     * built from it.
     */
    private ArrayList<PlaylistSongModel> selectedSongs = new ArrayList<PlaylistSongModel>();

    private TextView importButton;

    private RelativeLayout importContainer;

    public LocalMusicView(Context context) {
        super(context);
        this.context = context;
    }

    public LocalMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void subscribeMessages() {

        MessageDispatcher.getInstance().register(3009, messageHandler);
        MessageDispatcher.getInstance().register(3008, messageHandler);
    }

    private void unsubscribeMessages() {
        MessageDispatcher.getInstance().unregister(3009, messageHandler);
        MessageDispatcher.getInstance().unregister(3008, messageHandler);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.local_music_view);

        presenter = new LocalMusicListPresenter(this);

        emptyView = findViewById(R.id.list_emptyview);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        SafeLinearLayoutManager layout = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layout);
        backButton = (ImageButton) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.local_music_title);
        managementButton = (TextView) findViewById(R.id.local_music_management);
        managementButton.setOnClickListener(this);

        importButton = (TextView) findViewById(R.id.import_from_net_btn);
        importButton.setOnClickListener(this);

        importContainer = (RelativeLayout) findViewById(R.id.import_from_net_container);
        importContainer.setOnClickListener(this);
        
        // Registered here but unregistered only in release, so release must be called to stop
        // these reloads.
        subscribeMessages();
        
    }

    @Override
    public void refresh() {
        // Requires initView to have run, since presenter is created there.
        presenter.loadSongs();
    }

    @Override
    public void showSongs(ArrayList<PlaylistSongModel> songs) {
        // Copies the passed list instead of keeping it, so the filtered lists built later are
        // separate and this one stays whole.
        selectedSongs.clear();
        selectedSongs.addAll(songs);
        if (adapter == null) {
            adapter = new LocalMusicAdapter(context);
        }
        recyclerView.setVisibility(VISIBLE);
        emptyView.setVisibility(GONE);
        importContainer.setVisibility(VISIBLE);
        // In management mode a reload is filtered again instead of showing the full list.
        if (managementMode == 0) {
            adapter.setData(songs);
        } else {
            backButton.setVisibility(GONE);
            refreshDisplayedSongs();
        }
        updateManagementButton();
        // setAdapter runs on every load, even when the same adapter is already attached.
        recyclerView.setAdapter(adapter);
    }

    // The management button is only shown when at least one song has source 1
    private void updateManagementButton() {
        // Null entries are skipped.
        if (!CollectionUtils.isEmpty(selectedSongs)) {
            for (PlaylistSongModel song : selectedSongs) {
                if (song != null && song.source == 1) {
                    managementButton.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        managementButton.setVisibility(View.GONE);

    }

    @Override
    public void showEmpty() {
        // Also shows the back button again, which management mode hides.
        recyclerView.setVisibility(GONE);
        emptyView.setVisibility(VISIBLE);
        managementButton.setVisibility(View.GONE);
        importContainer.setVisibility(GONE);
        backButton.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending loads and adapter calls; the message registrations stay until release.
        if (presenter != null) {
            presenter.release();
        }
        if (null != adapter) {
            adapter.unsubscribeAll();
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.local_music_management) {
            // The flag changes after the transition, so enterManagementMode runs while
            // managementMode is still 0.
            if (managementMode == 0) {
                enterManagementMode();
                managementMode = 1;
            } else {
                exitManagementMode();
                managementMode = 0;
            }
        } else if (id == R.id.import_from_net_btn || id == R.id.import_from_net_container) {
            AudioAccoSearchListDialog importSearchDialog = new AudioAccoSearchListDialog(getContext());
            importSearchDialog.show();
        }
    }

    private void enterManagementMode() {
        backButton.setVisibility(View.GONE);
        Resources resources = getResources();
        titleView.setText(resources.getString(R.string.audio_local_music_management_title));
        managementButton.setText(resources.getString(R.string.audio_local_music_finish));
        refreshDisplayedSongs();
        if (adapter != null) {
            // Mode 1 is set after the filtered data is in place.
            adapter.setViewMode(1);
        }
    }

    private void exitManagementMode() {
        backButton.setVisibility(View.VISIBLE);
        Resources resources = getResources();
        titleView.setText(resources.getString(R.string.audio_local_music_management_title));
        managementButton.setText(resources.getString(R.string.audio_local_music_management));
        if (adapter != null) {
            // Restores the full list kept in selectedSongs before the adapter goes back to mode 0.
            adapter.setData(selectedSongs);
            adapter.setViewMode(0);
        }
        // An empty full list falls back to the empty view.
        if (CollectionUtils.isEmpty(selectedSongs)) {
            showEmpty();
        }
        updateManagementButton();
    }

    @Override
    public void release() {
        // Only unregisters the message handler; the presenter is released in onDetachedFromWindow.
        unsubscribeMessages();
    }

    // Shows only the songs with source 1, as used in management mode
    private void refreshDisplayedSongs() {
        // Builds a new list so selectedSongs stays complete for exitManagementMode; songs with
        // sources 1, 0, 1 display the first and the third.
        ArrayList<PlaylistSongModel> newDisplayedSongs = new ArrayList<PlaylistSongModel>();
        for (PlaylistSongModel song : selectedSongs) {
            if (song != null && song.source == 1) {
                newDisplayedSongs.add(song);
            }
        }
        if (adapter != null) {
            adapter.setData(newDisplayedSongs);
            adapter.notifyDataSetChanged();
        }
        // The empty view is shown even when adapter is still null.
        if (newDisplayedSongs.size() == 0) {
            showEmpty();
        }
    }

    /**
     * Any registered message simply reloads the songs; what, arg1, arg2 and payload are only logged.
     */
    private MessageListener messageHandler = new MessageListener() {
        @Override
        public void handleMessage(int what, int arg1, int arg2, Object payload) {
            IKLog.debug("AudioMusic Track LocalMusicView refresh what=" + what);
            refresh();
        }
    };
}
