/*
 * Shared base for the short-video music list screens. Subclasses supply the RecyclerView, the
 * MusicRcAdapter and the MusicListPresenter, and item taps go either to a download through the
 * presenter or straight to playback through the hosting activity. The host must implement
 * FragmentInteractionListener, MusicChangeListener and MediaPlayerProvider; onAttach checks this
 * before onCreateView runs, so the adapter can get the shared MediaPlayer. Pages arrive through
 * refreshMusics, which appends new items, updates the footer and then marks any files already
 * downloaded. The footerState and reachedEnd fields are shared by loadMore and refreshMusics; they
 * block duplicate page requests and stop paging once an empty page comes back.
 */
package com.quavatro.cyvozo.business.shortvideo.music.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.shortvideo.download.ShortVideoDownloadManager;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.business.shortvideo.music.presenter.MusicListPresenter;
import com.quavatro.cyvozo.business.shortvideo.search.ui.MusicRcAdapter;
import com.quavatro.cyvozo.business.shortvideo.search.ui.MusicSearchView;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class BaseShortMusicFragment extends BaseFragment implements MusicSearchView {

    private static final String TAG = "a";
    /**
     * Read once in onCreateView, so a subclass must set it before that call (for example in
     * onCreate) to keep the scroll-based paging listener off.
     */
    protected boolean autoLoadMore = true;

    /**
     * Set in onAttach and cleared in onDetach; every use checks for null, so callbacks after
     * detach are dropped.
     */
    FragmentInteractionListener fragmentListener;
    MusicChangeListener musicChangeListener;
    protected MediaPlayerProvider mediaPlayerProvider;
    /**
     * Passes the adapter's int argument to getMusicAdapter().getMusicModel and reports the result;
     * nothing is reported when there is no listener, no adapter or no model.
     */
    private MusicRcAdapter.OnMusicChoosedListener chooseListener = new MusicRcAdapter.OnMusicChoosedListener() {
        @Override
        public void onChoose(int categoryType) {
            if (fragmentListener != null) {
                if (null != getMusicAdapter()) {
                    ShortVideoMusicModel model = getMusicAdapter().getMusicModel(categoryType);
                    if (model != null) {
                        fragmentListener.onMusicChoosed(model);
                    }
                }
            }
        }
    };
    /**
     * The last tapped model; onMusicItemClicked compares against it with equals so that a second
     * tap on the same model deselects it.
     */
    private ShortVideoMusicModel selectedMusic;
    /**
     * Mirrors the footer shown by the adapter; Loading blocks further loadMore requests until
     * refreshMusics sets it back.
     */
    private MusicRcAdapter.FooterState footerState = MusicRcAdapter.FooterState.Normal;


    /**
     * Set to true when refreshMusics receives an empty page and never reset here, so later
     * loadMore calls only show the end footer.
     */
    private boolean reachedEnd = false;

    /**
     * 音乐点击事件监听
     */
    private MusicRcAdapter.OnMusicItemClickListener itemClickListener = new MusicRcAdapter.OnMusicItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, ShortVideoMusicModel music) {
            onMusicItemClicked(itemView, position, music);
        }
    };

    // 删除操作还没处理
    public MusicRcAdapter.OnMusicDeleteListener deleteListener = new MusicRcAdapter.OnMusicDeleteListener() {


    };

    /**
     * createMusicView must run first because subclasses find the RecyclerView inside the inflated
     * root; the adapter gets all three listeners before it is attached to the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createMusicView(inflater, container);

        getRecyclerView().setHasFixedSize(true);
        SafeLinearLayoutManager linearLayoutManager = new SafeLinearLayoutManager(getContext());
        getRecyclerView().setLayoutManager(linearLayoutManager);
        getMusicAdapter().setOnMusicItemClickListener(itemClickListener);
        getMusicAdapter().setOnMusicDeleteListener(deleteListener);
        getMusicAdapter().setmOnMusicChoosedListener(chooseListener);
        getRecyclerView().setAdapter(getMusicAdapter());
        ((androidx.recyclerview.widget.DefaultItemAnimator) getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);

        // Called only for its side effect: subclasses create the presenter lazily here, so it
        // exists before any scroll or tap, and before a subclass uses its field directly after
        // super.onCreateView.
        getPresenter();

        if (autoLoadMore) {
            getRecyclerView().addOnScrollListener(new LoadMoreScrollListener());
        }
        return view;
    }

    /**
     * onMusicItemClicked passes null here both on a deselect and before it starts any new
     * selection.
     */
    public void notifyFragmentInteraction(ShortVideoMusicModel model) {
        if (fragmentListener != null) {
            fragmentListener.onFragmentInteraction(model);
        }
    }

    /**
     * Requests the next page with the adapter's current item count as the offset. For example,
     * with 20 items the presenter is asked for this category starting at 20. A category id of -1
     * (the unset value in SelectionMusicFragment) resets the footer to Normal instead.
     */
    public void loadMore() {
        if (footerState == MusicRcAdapter.FooterState.Loading)
            return;
        if (getCategoryId() == -1 || getMusicAdapter() == null) {
            footerState = MusicRcAdapter.FooterState.Normal;
            getMusicAdapter().footerHolder.showState(MusicRcAdapter.FooterState.Normal);
            return;
        }
        if (!reachedEnd) {
            getPresenter().loadCategoryMusics(getCategoryId(), getMusicAdapter().getItemCount());
            getMusicAdapter().footerHolder.showState(MusicRcAdapter.FooterState.Loading);
            footerState = MusicRcAdapter.FooterState.Loading;
        } else {
            getMusicAdapter().footerHolder.showState(MusicRcAdapter.FooterState.TheEnd);
            footerState = MusicRcAdapter.FooterState.TheEnd;
        }
    }

    public void clearSelection() {
        selectedMusic = null;
    }

    /**
     * Steps run in a fixed order. Taps are ignored while the adapter has a selection, and a
     * repeated tap toggles the selection off. Otherwise the host is reset, the presenter's list
     * and collection are updated, and the model is either downloaded or played at once.
     */
    protected void onMusicItemClicked(View itemView, int itemPosition, ShortVideoMusicModel music) {
        if (music == null) {
            return;
        }

        // While the adapter reports a selection, any further tap only shows a toast and changes no
        // state.
        if (getMusicAdapter().hasSelected()) {
            ToastUtils.show(Toast.makeText(getContext(), "正在下载", Toast.LENGTH_SHORT));
            return;
        }

        music.itemPosition = itemPosition;

        // A second tap on the selected model clears it and notifies the host with null, without
        // calling the presenter.
        if (selectedMusic != null && music.equals(selectedMusic)) {
            clearSelection();
            notifyFragmentInteraction(null);
            return;
        }

        notifyFragmentInteraction(null);
        getPresenter().removeMusic(itemPosition);
        getPresenter().collectMusic(music);
        // Models that need a download are marked selected in the adapter and saved through the
        // presenter. Cached ones are played through the host and marked playing. Without a host
        // listener, the cached branch does nothing, and selectedMusic is not set either.
        boolean needDownload = ShortVideoDownloadManager.getInstance().needsDownload(music);

        if (needDownload) {
            getMusicAdapter().setSelectedPosition(itemPosition);
            getPresenter().saveMusic(music);
            selectedMusic = music;
        } else {
            if (fragmentListener != null) {
                fragmentListener.startPlayMusic(music);
                readyToPlayMusic(itemPosition, music);
                selectedMusic = music;
            }
        }
    }

    @Override
    public void readyToPlayMusic(int itemPosition, ShortVideoMusicModel music) {
        getMusicAdapter().setPlaying(itemPosition);
    }

    /**
     * The footer is updated before the null checks, so even a null list sets it back to Normal. An
     * empty list marks the end. A list whose items are all already present (containsAll uses
     * equals) is dropped, so a repeated page adds no duplicate rows.
     */
    @Override
    public void refreshMusics(List<ShortVideoMusicModel> musics) {
        if (musics != null && musics.size() == 0) {
            reachedEnd = true;
            footerState = MusicRcAdapter.FooterState.TheEnd;
            if (getMusicAdapter().footerHolder != null)
                getMusicAdapter().footerHolder.showState(MusicRcAdapter.FooterState.TheEnd);
        } else {
            footerState = MusicRcAdapter.FooterState.Normal;
            if (getMusicAdapter().footerHolder != null)
                getMusicAdapter().footerHolder.showState(MusicRcAdapter.FooterState.Normal);
        }

        if (getMusicAdapter() == null || musics == null || getMusicList() == null) {
            return;
        }
        if (getMusicList().containsAll(musics)) {
            return;
        }

        // Items are appended first, then scanned for cached files, then the subclass hook runs;
        // onListRefreshed receives only this page, not the whole list.
        getMusicList().addAll(musics);
        prefetchMusics(musics);
        onListRefreshed(musics);
    }

    /**
     * 对已经下载好的音乐，做标识
     */
    public void prefetchMusics(final List<ShortVideoMusicModel> musics) {
        // Every step runs on the main thread. The map step calls Downloader.getTasks() ahead of
        // the per-file lookups and emits null. doOnNext then marks cached files on the given list
        // and redraws the whole adapter. Errors go to DefaultSubscriber's handling.
        Observable.just((Object) musics).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        return prepareDownloads((List<ShortVideoMusicModel>) o);
                    }

                    public Object prepareDownloads(List<ShortVideoMusicModel> musics) {
                        Downloader.getTasks();
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        BaseShortMusicFragment.this.markDownloadedFiles(musics);
                        BaseShortMusicFragment.this.getMusicAdapter().notifyDataSetChanged();
                    }
                })
                .subscribe(new DefaultSubscriber<Object>("BaseShortMusicFragment_init()") {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Builds two cache paths from the same key, e.g. key k gives cacheDir + k and cacheDir +
     * "MIX_" + k. music.fileName then points at a path whose task has status 4 and whose file
     * exists. The MIX_ path wins whenever its task has status 4, even if its file is missing, in
     * which case the plain path is not tried. If neither path qualifies, fileName keeps its old
     * value.
     */
    private void markDownloadedFiles(List<ShortVideoMusicModel> musics) {
        if (musics != null && musics.size() > 0) {
            for (ShortVideoMusicModel music : musics) {
                String baseName = ShortVideoDownloadManager.buildFileKey(music);
                String originFileName = StoragePaths.getCacheDir() + baseName;
                String mixFileName = StoragePaths.getCacheDir() + "MIX_" + baseName;

                DownloadTask originTask = Downloader.getTask(originFileName);
                DownloadTask mixTask = Downloader.getTask(mixFileName);

                // 优先使用已下载完成的混音文件
                if (mixTask != null && mixTask.getStatus() == 4) {
                    if (new File(mixFileName).exists()) {
                        music.fileName = mixFileName;
                    }
                } else if (originTask != null && originTask.getStatus() == 4) {
                    if (new File(originFileName).exists()) {
                        music.fileName = originFileName;
                    }
                }

            }
        }
    }

    /**
     * Declares no methods; onAttach still requires the host to implement it and throws otherwise.
     */
    public interface MusicChangeListener {
    }

    /**
     * The three interfaces are checked in order and the first missing one throws a
     * RuntimeException, so the host must implement all of them before the fragment can attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FragmentInteractionListener) {
            fragmentListener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        if (context instanceof MusicChangeListener) {
            musicChangeListener = (MusicChangeListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFramentMusicChangeListener");
        }

        if (context instanceof MediaPlayerProvider) {
            mediaPlayerProvider = (MediaPlayerProvider) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnGetMediaPlayer");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // After this, chooseListener, notifyFragmentInteraction and the cached-play branch of
        // onMusicItemClicked skip their host callbacks.
        fragmentListener = null;
    }

    public interface FragmentInteractionListener {
        void onFragmentInteraction(ShortVideoMusicModel model_to_play);

        void onMusicChoosed(ShortVideoMusicModel model_to_use);

        void startPlayMusic(ShortVideoMusicModel model_to_use);
    }

    public interface MediaPlayerProvider {
        MediaPlayer getMediaPlayer();
    }

    /**
     * Only asks the adapter to cancel play for the given model; a null model is ignored.
     */
    public void addMusicToAdapter(ShortVideoMusicModel model) {
        if (model == null)
            return;
        getMusicAdapter().cancelPlay(model);
    }

    /**
     * Calls loadMore when scrolling comes to rest with the last visible row at the end of the
     * data; onScrolled keeps lastVisibleItem current.
     */
    public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        private int lastVisibleItem;
        private int scrollState = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int childCount = layoutManager.getChildCount();
            int totalCount = layoutManager.getItemCount();
            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            // Example: with 30 items, coming to rest at last visible index 29 and first fully
            // visible index 5 loads more. Requiring a first fully visible index above 0 keeps a
            // list that fits on one screen from paging whenever it goes idle.
            if ((childCount > 0 && (scrollState == RecyclerView.SCROLL_STATE_IDLE) && (lastVisibleItem >= totalCount - 1))
                    && firstVisibleItemPosition > 0) {
                loadMore();
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            //Determine which projects are shown on the current screen
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    }


    /**
     * Subclasses must return the same instance on every call to getRecyclerView, getMusicAdapter
     * and getPresenter, because listeners and state are set on whatever the first calls return.
     */
    public abstract View createMusicView(LayoutInflater inflater, ViewGroup container);

    public abstract RecyclerView getRecyclerView();

    public abstract MusicRcAdapter getMusicAdapter();

    public abstract List<ShortVideoMusicModel> getMusicList();

    public abstract MusicListPresenter getPresenter();

    public abstract void onListRefreshed(List<ShortVideoMusicModel> musics);

    public abstract void updateMusicState(ShortVideoMusicModel model_to_use, boolean start);

    public abstract void resetPlayback(String action);

    /**
     * -1 makes loadMore skip the request and reset the footer.
     */
    public abstract int getCategoryId();

}
