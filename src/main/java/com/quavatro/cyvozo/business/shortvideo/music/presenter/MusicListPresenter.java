/*
 * Thin presenter that routes UI requests to a MusicSearchSourceImpl and sends results back to a
 * MusicSearchView. List results reach view.refreshMusics through listCallback. Ready-to-play items
 * reach view.readyToPlayMusic through itemCallback, which the three-argument constructor passes
 * into the source. Searches and category loads always request pages of 20. The no-argument
 * constructor leaves view unset and gives the source neither callback nor observer.
 */
package com.quavatro.cyvozo.business.shortvideo.music.presenter;

import com.quavatro.cyvozo.business.shortvideo.download.MusicDownloadObserver;
import com.quavatro.cyvozo.business.shortvideo.music.callback.MusicItemCallback;
import com.quavatro.cyvozo.business.shortvideo.music.callback.MusicListCallback;
import com.quavatro.cyvozo.business.shortvideo.search.model.MusicSearchSource;
import com.quavatro.cyvozo.business.shortvideo.search.model.MusicSearchSourceImpl;
import com.quavatro.cyvozo.business.shortvideo.search.domain.listener.MusicAddListener;
import com.quavatro.cyvozo.business.shortvideo.search.domain.listener.MusicCategoryListener;
import com.quavatro.cyvozo.business.shortvideo.search.ui.MusicSearchView;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

import java.util.List;

public class MusicListPresenter {
    private MusicSearchView view;

    private MusicSearchSource searchSource;

    /**
     * Dereferences view, which only the three-argument constructor assigns.
     */
    private MusicListCallback listCallback = new MusicListCallback() {
        @Override
        public void onMusicsLoaded(List<ShortVideoMusicModel> musicModels) {
            view.refreshMusics(musicModels);
        }
    };

    private MusicItemCallback itemCallback = new MusicItemCallback() {
        @Override
        public void onItemReady(int index, ShortVideoMusicModel musicModel) {
            view.readyToPlayMusic(index, musicModel);
        }
    };


    /**
     * itemCallback is handed to the source here so that item readiness flows back to the view;
     * from is passed through to the source unchanged.
     */
    public MusicListPresenter(MusicSearchView view, MusicDownloadObserver observer, String from) {
        this.view = view;
        searchSource = new MusicSearchSourceImpl(itemCallback, observer, from);
    }

    public MusicListPresenter() {
        searchSource = new MusicSearchSourceImpl();
    }

    public void loadMusicDetail(int musicId, MusicAddListener lister) {
        searchSource.addMusic(musicId,lister);
    }

    public void getMusicCategoryList(MusicCategoryListener lister) {
        searchSource.getMusicCategoryList(lister);
    }

    /**
     * Results arrive through listCallback rather than as a return value.
     */
    public void searchMusics(String keyword, int page) {
        searchSource.searchMusic(keyword, page, 20, listCallback);
    }

    public void loadCategoryMusics(int categoryId, int page) {
        searchSource.loadMusicByCategory(categoryId, page, 20, listCallback);
    }


    public void saveMusic(ShortVideoMusicModel musicModel) {
        searchSource.downloadMusic(musicModel);
    }
    /**
     * Delegates to the source's setPosition with the music id; collectMusic and uncollectMusic
     * below likewise map onto setSelectedMusic and setPendingMusic.
     */
    public void removeMusic(int musicId){
        searchSource.setPosition(musicId);
    }
    public void collectMusic(ShortVideoMusicModel musicModel){
        searchSource.setSelectedMusic(musicModel);
    }
    /**
     * The activity calls this with the model it starts previewing, and with null when it stops.
     */
    public void uncollectMusic(ShortVideoMusicModel musicModel){
        searchSource.setPendingMusic(musicModel);
    }
    public List<ShortVideoMusicModel> getRecentMusics() {
        return searchSource.getLocalMusicList();
    }
    public void getMusicSearchStat(MusicCategoryListener lister){
        searchSource.getMusicSearchStat(lister);
    }

}
