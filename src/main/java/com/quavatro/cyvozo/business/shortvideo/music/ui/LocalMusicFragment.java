/*
 * Shows the recently used music list, read synchronously from the presenter; there is no paging
 * because onCreate turns autoLoadMore off. The root view is built once and reused on later
 * onCreateView calls, so the list is loaded only on the first creation. On that first load, an
 * origin music taken from the activity intent and flagged local is moved to the top and selected
 * as if it had been tapped.
 */
package com.quavatro.cyvozo.business.shortvideo.music.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.shortvideo.download.MusicDownloadObserver;
import com.quavatro.cyvozo.business.shortvideo.music.presenter.MusicListPresenter;
import com.quavatro.cyvozo.business.shortvideo.search.ui.MusicRcAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends BaseShortMusicFragment {
    private View rootView;
    private List<ShortVideoMusicModel> musicList = new ArrayList<ShortVideoMusicModel>();
    private RecyclerView recyclerView;
    private MusicListPresenter musicPresenter;
    private MusicRcAdapter musicAdapter;
    private View emptyTipView;
    /**
     * Taken from the activity intent extra ORIGIN_MUSIC; it is only acted on when its isLocal flag
     * is set.
     */
    private ShortVideoMusicModel originMusic;
    /**
     * Limits the move-to-top and auto-selection to once per fragment instance.
     */
    private boolean firstRefresh = true;

    public LocalMusicFragment() {
    }

    public static LocalMusicFragment newInstance(int videoLength) {
        LocalMusicFragment fragment = new LocalMusicFragment();
        Bundle args = new Bundle();
        args.putInt("videoLength", videoLength);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        originMusic = (ShortVideoMusicModel) getActivity().getIntent().getSerializableExtra("ORIGIN_MUSIC");
        // Must be set before super.onCreateView reads it, so no scroll listener gets attached.
        autoLoadMore = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When onCreateView runs again, the existing root, list and adapter are returned unchanged
        // and nothing is reloaded.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            emptyTipView = rootView.findViewById(R.id.empty_tip);
            loadLocalMusics();
        }

        return rootView;
    }

    private void loadLocalMusics() {
        List<ShortVideoMusicModel> musicList_temp = getPresenter().getRecentMusics();
        // A null or empty result only shows the tip; the list keeps its current contents.
        if (CollectionUtils.isEmpty(musicList_temp)) {
            // 显示提示内容
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            // Reordering happens before the copy into the adapter's list, so the auto-click inside
            // it uses position 0 of the new order.
            moveOriginMusicToTop(musicList_temp);
            emptyTipView.setVisibility(View.GONE);
            getMusicList().clear();
            getMusicList().addAll(musicList_temp);
            getMusicAdapter().notifyDataSetChanged();
        }
    }

    /**
     * remove relies on equals, so an equal copy already in the list is replaced; e.g. [A, O, B]
     * becomes [O, A, B]. The tap is simulated with a null view at position 0. firstRefresh is
     * cleared even when the origin music is not local.
     */
    private void moveOriginMusicToTop(List<ShortVideoMusicModel> musics) {
        if (firstRefresh && originMusic != null) {
            if (originMusic.isLocal) {
                musics.remove(originMusic);
                musics.add(0, originMusic);
                onMusicItemClicked(null, 0, originMusic);
            }
            firstRefresh = false;
        }
    }


    @Override
    public View createMusicView(LayoutInflater inflater, ViewGroup container) {
        // Returns the cached root, so this method and onCreateView share one inflated layout.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_short_music_local, container, false);
        return rootView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        if (rootView != null && recyclerView == null) {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rc_music);
        }
        return recyclerView;
    }

    @Override
    public MusicRcAdapter getMusicAdapter() {
        if (musicAdapter == null) {
            // Length defaults to 15 when no arguments are set, and -1 goes where
            // SelectionMusicFragment passes its tab index. mediaPlayerProvider is set in onAttach,
            // so this must not run before attach.
            int videoLength = getArguments() != null ? getArguments().getInt("videoLength", 15) : 15;
            musicAdapter = new MusicRcAdapter(getContext(), musicList, -1, videoLength);
            musicAdapter.setMediaPlayer(mediaPlayerProvider.getMediaPlayer());
        }
        return musicAdapter;
    }

    @Override
    public List<ShortVideoMusicModel> getMusicList() {
        return musicList;
    }

    @Override
    public MusicListPresenter getPresenter() {
        // The host activity is cast to MusicDownloadObserver, which throws ClassCastException if
        // it does not implement it.
        if (musicPresenter == null) {
            musicPresenter = new MusicListPresenter(this,
                    (MusicDownloadObserver) getActivity(), "MUSIC_LOCAL");
        }
        return musicPresenter;
    }

    @Override
    public void onListRefreshed(List<ShortVideoMusicModel> musics) {

    }

    @Override
    public void updateMusicState(ShortVideoMusicModel music, boolean start) {
        if (musicAdapter != null)
            musicAdapter.setStartPlay(music, start);
    }


    /**
     * 重置播放list的状态，包括Adapter。
     */
    @Override
    public void resetPlayback(String action) {
        // Does nothing until both the adapter and the presenter exist; otherwise it clears the
        // playing state, the base selection and the presenter's collected music. The action
        // argument is not read.
        if (musicAdapter != null && musicPresenter != null) {
            musicAdapter.clearPlaying();
            clearSelection();
            musicPresenter.uncollectMusic(null);

        }

    }

    @Override
    public int getCategoryId() {
        // Returns 0 rather than -1, so a direct loadMore call passes the category check; the
        // scroll trigger is never attached here.
        return 0;
    }

}
