/*
 * Shows one music category tab. The arguments from newInstance give the category, the tab index,
 * the video length and an initial music, and the first page is requested when the view is first
 * created. Later pages come from the base class scroll listener, and each page that adds items
 * ends in onListRefreshed here. On the first such page of tab 0, a non-local initial music that
 * equals the first item is auto-selected.
 */
package com.quavatro.cyvozo.business.shortvideo.music.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.business.shortvideo.download.MusicDownloadObserver;
import com.quavatro.cyvozo.business.shortvideo.music.presenter.MusicListPresenter;
import com.quavatro.cyvozo.business.shortvideo.search.ui.MusicRcAdapter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

import java.util.ArrayList;
import java.util.List;

public class SelectionMusicFragment extends BaseShortMusicFragment {
    private static final String TAG = "c";
    private View rootView;
    private List<ShortVideoMusicModel> musicList = new ArrayList<ShortVideoMusicModel>();
    /**
     * -1 means no category was given: there is no initial load, and loadMore only resets the
     * footer.
     */
    private int categoryId = -1;
    private int tabIndex = -1;
    private int videoLength = 15;
    private RecyclerView recyclerView;
    private MusicListPresenter musicPresenter;
    private MusicRcAdapter musicAdapter;
    private ShortVideoMusicModel initialMusic;
    private boolean firstRefresh = true;

    public SelectionMusicFragment() {

    }

    /**
     * The four argument keys here are the ones onCreate reads back.
     */
    public static SelectionMusicFragment newInstance(ShortVideoMusicModel initialMusic, int categoryId, int index, int videoLength) {
        SelectionMusicFragment fragment = new SelectionMusicFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_PARAM_MODEL", initialMusic);
        args.putInt("categoryId", categoryId);
        args.putInt("tabIndex", index);
        args.putInt("videoLength", videoLength);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            initialMusic = (ShortVideoMusicModel) getArguments().getSerializable("ARG_PARAM_MODEL");
            // get returns Object, so the cast unboxes the stored Integer; newInstance always puts
            // all three int keys.
            categoryId = (int) getArguments().get("categoryId");
            tabIndex = (int) getArguments().get("tabIndex");
            videoLength = (int) getArguments().get("videoLength");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the field directly, which relies on super.onCreateView having created the presenter
        // through getPresenter; the first page starts at offset 0.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            if (categoryId != -1)
                musicPresenter.loadCategoryMusics(categoryId, 0);
        }
        return rootView;
    }

    /**
     * musics is never empty here: refreshMusics returns early for an empty page because
     * containsAll of an empty list is true. firstRefresh is cleared after any page, so only the
     * first page can auto-select.
     */
    @Override
    public void onListRefreshed(List<ShortVideoMusicModel> musics) {
        // 首次刷新时，若第一条与初始音乐相同，则直接选中
        if (tabIndex == 0 && initialMusic != null && !initialMusic.isLocal) {
            if (firstRefresh) {
                ShortVideoMusicModel first = musics.get(0);
                if (initialMusic.equals(first)) {
                    onMusicItemClicked(null, 0, first);
                }
            }
        }
        firstRefresh = false;

    }


    @Override
    public View createMusicView(LayoutInflater inflater, ViewGroup container) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_short_music_selection, container, false);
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
            // Unlike the local list, the tab index is passed through to the adapter;
            // mediaPlayerProvider must already be set by onAttach.
            musicAdapter = new MusicRcAdapter(getContext(), musicList, tabIndex, videoLength);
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
        if (musicPresenter == null) {
            musicPresenter = new MusicListPresenter(this,
                    (MusicDownloadObserver) getActivity(), "MUSIC_SELECTION");
        }

        return musicPresenter;
    }

    @Override
    public int getCategoryId() {
        return categoryId;
    }


    /**
     * Ignored until the adapter exists; otherwise forwards the model's download progress value to
     * it.
     */
    public void updateMusicProgress(ShortVideoMusicModel music, float progress) {
        if (musicAdapter != null)
            musicAdapter.setLoadingProgress(music, progress);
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
        // Unlike LocalMusicFragment, this gets the presenter through getPresenter, which creates
        // it if needed; the action argument is not read.
        if (musicAdapter != null) {
            musicAdapter.clearPlaying();
            clearSelection();
            getPresenter().uncollectMusic(null);
        }
    }
}
