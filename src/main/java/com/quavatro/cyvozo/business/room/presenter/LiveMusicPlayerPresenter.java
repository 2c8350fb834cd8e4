/*
 * Drives background-music playback by category: it loads categories and song lists over HTTP,
 * downloads the chosen song through LiveMusicDownloader, plays it through VideoManager, and
 * reports every change to a MusicCategoryView. Each category carries its own state, which this
 * code sets to 1 while the current song downloads, 2 once playMusic is called, and 3 after a
 * pause, stop or failure. onCategoryClick reads that state to decide what a click means. Song
 * lists are fetched once per category and cached, the category's position field selects the song,
 * and the next two songs are preloaded after each start. loadCategories must succeed before clicks
 * are handled, and release ends the session.
 */
package com.quavatro.cyvozo.business.room.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.FileUtils2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.entity.LiveMusicCategoryListModel;
import com.quavatro.cyvozo.business.room.entity.LiveMusicCategoryModel;
import com.quavatro.cyvozo.business.room.entity.LiveMusicListModel;
import com.quavatro.cyvozo.business.room.entity.LiveMusicModel;
import com.quavatro.cyvozo.business.room.model.LiveMusicCtrl;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.meelivevideo.VideoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class LiveMusicPlayerPresenter {

    private MusicCategoryView view;

    private List<LiveMusicCategoryModel> categories = new ArrayList<>();

    /**
     * Song lists per category, filled by loadSongs and reused so a category is fetched only once
     * until release clears it.
     */
    private Map<LiveMusicCategoryModel, List<LiveMusicModel>> songsByCategory = new HashMap<>();

    /**
     * The category the user last activated; switchCategory reads it as the previous one, so it
     * must be reassigned only afterwards.
     */
    private LiveMusicCategoryModel selectedCategory = null;

    /**
     * Non-null only while a song is playing; stopPlaying, pausePlayback and playNextSong rely on
     * it to save or reset the play position.
     */
    private LiveMusicModel playingMusic = null;

    private VideoManager videoManager;

    public LiveMusicPlayerPresenter(VideoManager videoManager, MusicCategoryView view) {
        this.view = view;
        this.videoManager = videoManager;
        // Starts at a gain of 50; setVolume later passes values straight to the same setter.
        this.videoManager.setMusicGain(50);
    }

    public void loadCategories() {
        LiveMusicCtrl.getLiveMusicCategories()
                     .observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new rx.Subscriber() {
                         @Override
                         public void onCompleted() {
                         }

                         // Load errors are ignored, leaving the categories from the previous load,
                         // if any, in place.
                         @Override
                         public void onError(Throwable e) {

                         }

                         @Override
                         public void onNext(Object response) {
                             handleCategoryResponse((HttpResponse2<LiveMusicCategoryListModel>) response);
                         }

                         public void handleCategoryResponse(HttpResponse2<LiveMusicCategoryListModel> response) {
                             // A null or empty response also keeps the old list rather than
                             // clearing it.
                             if (response == null || response.getResultEntity() == null) {
                                 return;
                             }
                             LiveMusicCategoryListModel categoryListModel = response.getResultEntity();
                             if (CollectionUtils.isEmpty(categoryListModel.item)) {
                                 return;
                             }
                             categories.clear();
                             categories.addAll(categoryListModel.item);
                             view.onCategoriesLoaded(categoryListModel.item);
                         }
                     });
    }

    public LiveMusicModel getPlayingMusic() {
        return playingMusic;
    }

    public LiveMusicCategoryModel getSelectedCategory() {
        return selectedCategory;
    }

    private void preloadNeighbors(LiveMusicCategoryModel category, int index) {

        if (category == null) {
            return;
        }
        List<LiveMusicModel> songs = songsByCategory.get(category);
        if (CollectionUtils.isEmpty(songs)) {
            return;
        }

        // Without a chosen position there is no current song to count from.
        if (category.position == -1) {
            return;
        }

        // Both indexes wrap to 0: with 5 songs at position 4 they are 0 and 1; with 1 song both
        // are 0, the song already playing.
        int nextIndex = category.position + 1;
        if (nextIndex >= songs.size()) {
            nextIndex = 0;
        }

        int nextNextIndex = nextIndex + 1;
        if (nextNextIndex >= songs.size()) {
            nextNextIndex = 0;
        }

        LiveMusicModel nextModel = songs.get(nextIndex);

        LiveMusicModel nextNextModel = songs.get(nextNextIndex);

        // No listener is passed, and download returns at once for files already cached, so this
        // only warms the cache.
        LiveMusicDownloader.getInstance().download(nextModel, null);

        LiveMusicDownloader.getInstance().download(nextNextModel, null);

    }

    private void cacheSongs(LiveMusicCategoryModel category, List<LiveMusicModel> children) {
        if (category == null || CollectionUtils.isEmpty(children)) {
            return;
        }
        // Removing first matters because HashMap.put on an existing key keeps the old key object;
        // this makes the passed instance the stored key.
        songsByCategory.remove(category);
        songsByCategory.put(category, children);

    }

    public void onCategoryClick(LiveMusicCategoryModel category, final int index) {
        // Clicks outside the loaded category list are dropped, so no click is handled before
        // loadCategories has filled the list.
        if (category == null || index < 0 || index >= categories.size()) {
            return;
        }

        // First activation: highlight the category, report playing state 1 to the view and start
        // loading its songs.
        if (selectedCategory == null) {
            if (view != null) {
                category.selected = 1;
                view.onCategoryStateChanged(category, index);
                view.onPlayStateChanged(1);
            }
            selectedCategory = category;
            loadSongs(category, index);
        } else if (selectedCategory.equals(category)) {
            // In state 0 the first click only selects the category and moves it to 3; a second
            // click then loads and plays.
            if (category.state == 0) {
                category.selected = 1;
                category.state = 3;
                if (view != null) {
                    view.onCategoryStateChanged(category, index);
                }
                return;
            }

            // While its song downloads (state 1) repeat clicks are ignored; while playing (2) a
            // click pauses; when stopped (3) it resumes.
            if (category.state == 1) {
                return;
            }
            if (category.state == 2) {
                pausePlayback(category, index);
                return;
            }

            if (category.state == 3) {
                loadSongs(category, index);
            } else {
                IKLog.info("LiveMusiconMusicCategoryClick state error , current category is the click item");
            }
        } else {
            // Switching away from a playing category: move the highlight first, then pause the old
            // one at its own stored index so its position is saved.
            if (selectedCategory.state == 2) {
                switchCategory(category, index);
                LiveMusicCategoryModel curSelectCategory = selectedCategory;
                pausePlayback(curSelectCategory, curSelectCategory.index);
            } else if (selectedCategory.state == 3) {
                switchCategory(category, index);
            } else if (selectedCategory.state == 1) {
                return;
            } else {
                // Any state other than 0 through 3 skips the highlight change but still selects
                // and loads the new category below.
                if (selectedCategory.state == 0) {
                    switchCategory(category, index);
                    LiveMusicCategoryModel curSelectCategory = selectedCategory;
                    curSelectCategory.state = 3;
                    if (view != null) {
                        view.onCategoryStateChanged(curSelectCategory, curSelectCategory.index);
                    }
                    IKLog.info("LiveMusiconMusicCategoryClick state error , current category is "
                                       + selectedCategory.title);
                }
            }
            selectedCategory = category;
            loadSongs(category, index);
        }

    }

    /**
     * Reads selectedCategory as the category being left, so callers run it before reassigning
     * selectedCategory.
     */
    private void switchCategory(LiveMusicCategoryModel category, int index) {
        category.selected = 1;
        selectedCategory.selected = 0;
        if (view != null) {
            view.onCategoryStateChanged(category, index);
            view.onCategoryStateChanged(selectedCategory, selectedCategory.index);
        }
    }

    private void loadSongs(final LiveMusicCategoryModel category, final int index) {
        // A cached list is played without a network round trip.
        if (songsByCategory.containsKey(category)) {
            playSongList(category, index, songsByCategory.get(category));
        } else {
            // observeOn comes before map, so the cache write in map and playback in doOnNext both
            // run on the main thread; map yields null when the list is missing or empty.
            LiveMusicCtrl.getLiveMusicList(category.classify_id).observeOn(AndroidSchedulers.mainThread()).map(
                    new Func1() {
                        @Override
                        public Object call(Object response) {
                            return handleSongListResponse((HttpResponse2<LiveMusicListModel>) response);
                        }

                        public List<LiveMusicModel> handleSongListResponse(HttpResponse2<LiveMusicListModel> response) {
                            if (response != null
                                    && response.getResultEntity() != null) {
                                LiveMusicListModel songListModel = response.getResultEntity();
                                if (!CollectionUtils.isEmpty(songListModel.children)) {
                                    cacheSongs(category, songListModel.children);
                                    return songListModel.children;
                                }
                            }
                            return null;
                        }
                    }

            ).doOnNext(
                    new Action1<List<LiveMusicModel>>() {
                        @Override
                        public void call(List<LiveMusicModel> songs) {
                            handleSongs(songs);
                        }

                        public void handleSongs(List<LiveMusicModel> songs) {
                            playSongList(category, index, songs);
                        }
                    }

            )
                     .subscribe(new Action1<List<LiveMusicModel>>() {
                         // The work happens in doOnNext, so the success handler has nothing left
                         // to do.
                         @Override
                         public void call(List<LiveMusicModel> songs) {
                         }
                     }, new Action1<Throwable>() {
                         @Override
                         public void call(Throwable e) {
                             // A request error goes through the same empty-list path, which shows
                             // the failure toast.
                             playSongList(category, index, null);
                         }
                     });

        }
    }

    private void playSongList(final LiveMusicCategoryModel category, final int index, List<LiveMusicModel> songs) {
        // The toast text says the playlist could not be fetched; the category's state is not
        // changed here.
        if (CollectionUtils.isEmpty(songs)) {
            ToastUtils.show("获取歌单列表失败");
            return;
        }
        // Position -1 means no song has been chosen for this category yet; randomPosition is given
        // the list size before position is used as an index.
        if (category.position == -1) {
            //random
            category.randomPosition(songs.size());
            IKLog.info("LiveMusicmodelName = " + category.title + " random index = " + category.position);
        }

        LiveMusicModel musicModel = songs.get(category.position);
        String filename = LiveMusicDownloader.getInstance().getFileName(musicModel.audio_url);
        // A cached file plays at once; otherwise the category shows state 1 until the downloader
        // reports the file ready or failed.
        if (LiveMusicDownloader.getInstance().isFileExists(filename)) {
            musicModel.local_path = LiveMusicDownloader.getInstance().getLocalPath(musicModel);
            playSong(category, index, musicModel);
            preloadNeighbors(category, index);
        } else {
            if (view != null) {
                category.state = 1;
                view.onCategoryStateChanged(category, index);
            }
            LiveMusicDownloader.getInstance().download(musicModel, new LiveMusicDownloader.MusicDownloadListener() {
                @Override
                public void onDownloadStart(LiveMusicModel model) {
                    // Called when the file is ready, not when the download begins.
                    model.local_path = LiveMusicDownloader.getInstance().getLocalPath(model);
                    playSong(category, index, model);
                    preloadNeighbors(category, index);
                }

                @Override
                public void onDownloadFailed(LiveMusicModel model) {
                    if (model != null) {
                        IKLog.info("LiveMusicdownload file fail song name = " + model.getSongName());
                    }
                    handlePlayFailure(category, index);
                }

                @Override
                public void onDownloadProgress(LiveMusicModel model, float progress) {
                }
            });
        }
    }

    public void stopPlaying() {
        if (selectedCategory == null || playingMusic == null) {
            return;
        }
        // Storing the music position lets the next playSong of this song resume there, since
        // play_posion is passed to playMusic.
        long length = videoManager.getMusicPos();

        playingMusic.play_posion = length;

        selectedCategory.state = 3;

        if (view != null) {
            view.onCategoryStateChanged(selectedCategory, selectedCategory.index);
        }
        videoManager.stopMusic();
        playingMusic = null;
        if (view != null) {
            view.onPlayStateChanged(0);
        }
    }

    private void pausePlayback(LiveMusicCategoryModel category, int index) {
        // Assumes playingMusic is set, which holds when the category is in state 2 because
        // playSong sets both together.
        long length = videoManager.getMusicPos();

        playingMusic.play_posion = length;

        category.state = 3;
        if (view != null) {
            view.onCategoryStateChanged(category, index);
        }

        videoManager.stopMusic();
        playingMusic = null;
        if (view != null) {
            view.onPlayStateChanged(0);
        }
    }

    public void playSong(LiveMusicCategoryModel category, final int index, LiveMusicModel song) {
        if (TextUtils.isEmpty(song.local_path)) {
            IKLog.info("LiveMusic File not Exists file path = null");
            ToastUtils.show("播放异常");
            handlePlayFailure(category, index);
            return;
        }

        if (!FileUtils2.exists2(song.local_path)) {
            IKLog.info("LiveMusic File not Exists file path = " + song.local_path);
            ToastUtils.show("音乐文件播放异常");
            handlePlayFailure(category, index);
            return;
        }
        // Stops whatever is playing before starting the new track from its saved position.
        videoManager.stopMusic();
        playingMusic = song;
        videoManager.playMusic(song.local_path, song.play_posion);
        // The view hears about the change only on entering state 2, so moving to the next song
        // while already playing sends no repeat notification.
        if (category.state != 2) {
            category.state = 2;
            if (view != null) {
                view.onCategoryStateChanged(category, index);
                view.onPlayStateChanged(1);
            }
        }
    }

    private void handlePlayFailure(LiveMusicCategoryModel category, int index) {
        // Leaves the category stopped (state 3) so a later click on it tries loading again.
        videoManager.stopMusic();
        category.state = 3;
        if (view != null) {
            view.onCategoryStateChanged(category, index);
            view.onPlayStateChanged(0);
        }
    }

    public void playNextSong() {
        if (selectedCategory == null || playingMusic == null) {
            return;
        }
        List<LiveMusicModel> songs = songsByCategory.get(selectedCategory);
        if (CollectionUtils.isEmpty(songs)) {
            return;
        }

        // The finished song's saved position is reset so it starts from the beginning when the
        // list wraps back to it.
        playingMusic.play_posion = 0;
        // Wraps around: with 3 songs, position 2 advances to 0.
        int newIndex = selectedCategory.position + 1;
        if (newIndex >= songs.size()) {
            newIndex = 0;
        }
        selectedCategory.position = newIndex;
        playSongList(selectedCategory, selectedCategory.index, songs);
    }

    public void setVolume(int volume) {
        videoManager.setMusicGain(volume);
    }

    public void release() {
        // Clears the caches and cancels the singleton downloader's pending tasks; release does not
        // stop the music itself.
        songsByCategory.clear();
        categories.clear();
        LiveMusicDownloader.getInstance().clearDownloads();
    }
}
