/*
 * Implements the music source on top of observables from MusicApi and RecordMusicService and on
 * ShortVideoDownloadManager. Each remote call subscribes once and turns the response into listener
 * calls, usually reporting failure as null. Selection relies on shared state: callers set
 * selectedMusic and position, then call downloadMusic. Completion then runs through
 * downloadListener into selectMusic, which notifies the item callback and records pendingMusic.
 * Device music is read from MediaStore and filtered by format and length.
 */
package com.quavatro.cyvozo.business.shortvideo.search.model;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.shortvideo.download.MusicDownloadCallback;
import com.quavatro.cyvozo.business.shortvideo.download.MusicDownloadObserver;
import com.quavatro.cyvozo.business.shortvideo.download.ShortVideoDownloadManager;
import com.quavatro.cyvozo.business.shortvideo.music.callback.MusicItemCallback;
import com.quavatro.cyvozo.business.shortvideo.music.callback.MusicListCallback;
import com.quavatro.cyvozo.business.shortvideo.record.domain.RecordMusicService;
import com.quavatro.cyvozo.business.shortvideo.search.domain.MusicApi;
import com.quavatro.cyvozo.business.shortvideo.search.domain.listener.MusicAddListener;
import com.quavatro.cyvozo.business.shortvideo.search.domain.listener.MusicCategoryListener;
import com.quavatro.cyvozo.business.shortvideo.search.entity.ShortVideoMusicCatResultModel;
import com.quavatro.cyvozo.business.shortvideo.search.entity.ShortVideoMusicResultModel;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * music search request and feedback
 */
public class MusicSearchSourceImpl implements MusicSearchSource {
    /**
     * Compared by identity in selectMusic, so the same instance must reach both this setter and
     * the download.
     */
    private ShortVideoMusicModel selectedMusic;
    private int position;
    private MusicItemCallback selectListener;
    private MusicDownloadObserver downloadCallback;
    /**
     * Used to swallow one repeated completion for the same track. selectMusic sets it after
     * notifying, and onDownloadComplete clears it when the same model completes again.
     */
    private ShortVideoMusicModel pendingMusic;
    /**
     * Reset to false at the start of every downloadMusic call. While true, completion callbacks
     * stop before any notification.
     */
    private boolean canceled = false;
    /**
     * Handed back unchanged in onDownloadSuccess, so the observer can tell which request the
     * download belonged to.
     */
    private String requestTag;

    @Override
    public void addMusic(int id, MusicAddListener listener) {
        // A null result entity ends the handler with no callback at all, so in that case the
        // listener hears neither success nor failure.
        RecordMusicService.addMusic(id).subscribe(new Subscriber<HttpResponse2<BaseModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    // The failure text here is the throwable's toString, whereas a non-success
                    // response reports the fixed text "fail".
                    listener.onAddMusicFail(e.toString());
                }
            }

            @Override
            public void onNext(HttpResponse2<BaseModel> response2) {

                if (response2 == null || !response2.isSuccess()) {
                    if (listener != null) {
                        listener.onAddMusicFail("fail");
                    }
                    return;
                }

                BaseModel rspModel = response2.getResultEntity();

                if (rspModel == null) {
                    return;
                }

                if (listener != null) {
                    listener.onAddMusicSuccess();
                }
            }
        });
    }


    /**
     * The adapter becomes the selection listener. With the no-argument constructor, both callbacks
     * and requestTag stay null, so downloads and selections happen without any notification.
     */
    public MusicSearchSourceImpl(MusicItemCallback adapter, MusicDownloadObserver downloadCallback, String requestTag) {
        this.selectListener = adapter;
        this.downloadCallback = downloadCallback;
        this.requestTag = requestTag;
    }

    public MusicSearchSourceImpl() {
    }

    /**
     * Passed to ShortVideoDownloadManager by downloadMusic. It bridges manager events into the
     * observer and into selection logic.
     */
    public MusicDownloadCallback downloadListener = new MusicDownloadCallback() {
        @Override
        public void onDownloadProgress(ShortVideoMusicModel model, float progress) {
            // Progress is forwarded even when canceled is set. Only the completion handler checks
            // that flag.
            if (downloadCallback != null) downloadCallback.onDownLoading(model, progress);
        }

        @Override
        public void onDownloadComplete(ShortVideoMusicModel model) {
            if (canceled) return;
            if (downloadCallback != null) {
                downloadCallback.onDownloadSuccess(model, requestTag);
            }

            // Worked example: selected A, position 3. The first completion of A finds pendingMusic
            // null, so selectMusic calls onItemReady(3, A) and sets pending to A. A second
            // completion of A equals pending, so pending is cleared with no callback. A third
            // completion notifies again.
            if (pendingMusic == null) {
                selectMusic(model);
            } else if (!model.equals(pendingMusic)) {
                selectMusic(model);
            } else {
                pendingMusic = null;
            }

        }

        @Override
        public void onDownloadFailed(ShortVideoMusicModel model) {

        }
    };

    /**
     * Reports failure as a null category list, so listeners must treat null as an error.
     */
    private void getMusicCategoryReuqestFailed(final MusicCategoryListener listener) {
        listener.onCategoriesLoaded(null);
    }

    /**
     * 载入音乐分类
     *
     * @param listener
     */
    @Override
    public void getMusicCategoryList(final MusicCategoryListener listener) {
        // Without a listener there is no one to report to, so no request is made.
        if (listener == null) return;
        MusicApi.fetchCategories().subscribe(new Subscriber<HttpResponse2<ShortVideoMusicCatResultModel>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getMusicCategoryReuqestFailed(listener);
            }

            @Override
            public void onNext(HttpResponse2<ShortVideoMusicCatResultModel> response) {
                if (response == null || !response.isSuccess()) {
                    getMusicCategoryReuqestFailed(listener);
                    return;
                }

                final ShortVideoMusicCatResultModel resultModel = response.getResultEntity();

                if (resultModel == null) {
                    // A successful response with a null entity returns without any callback,
                    // unlike the list methods, which report null.
                    return;
                }

                listener.onCategoriesLoaded(resultModel.category_list);
            }
        });
    }

    @Override
    public void getMusicSearchStat(final MusicCategoryListener listener) {
        // Unlike the other calls, the listener is not null-checked here. An onError also produces
        // no callback.
        MusicApi.fetchSearchWhiteList().subscribe(new Subscriber<HttpResponse2<BaseModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(HttpResponse2<BaseModel> response) {
                if (response == null || !response.isSuccess()) {
                    listener.onLoadingChanged(false);
                    return;
                }

                final BaseModel resultModel = response.getResultEntity();
                // True only when an entity is present and its dm_error is 0. Every other outcome
                // reports false.
                if (resultModel != null && resultModel.dm_error == 0) {
                    listener.onLoadingChanged(true);
                } else {
                    listener.onLoadingChanged(false);
                }
            }
        });
    }

    /**
     * Shared by search and category loading. Any failure reaches the callback as a null list.
     */
    private void getMusicListReuqestFailed(final MusicListCallback callback) {
        callback.onMusicsLoaded(null);
    }

    @Override
    public void searchMusic(String keyword, int page, int count, final MusicListCallback callback) {
        if (callback == null) return;
        // Page and count are passed to the API unchanged.
        MusicApi.searchMusic(keyword, page, count).subscribe(new Subscriber<HttpResponse2<ShortVideoMusicResultModel>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                getMusicListReuqestFailed(callback);
                e.printStackTrace();
            }

            @Override
            public void onNext(HttpResponse2<ShortVideoMusicResultModel> response) {
                if (response == null || !response.isSuccess()) {
                    getMusicListReuqestFailed(callback);
                    return;
                }

                final ShortVideoMusicResultModel resultModel = response.getResultEntity();

                if (resultModel == null) {
                    getMusicListReuqestFailed(callback);
                    return;
                }

                callback.onMusicsLoaded(resultModel.music_list);
            }
        });
    }

    @Override
    public void loadMusicByCategory(int category_id, int page, int count, final MusicListCallback callback) {
        if (callback == null) return;
        MusicApi.fetchMusicList(category_id, page, count).subscribe(new Subscriber<HttpResponse2<ShortVideoMusicResultModel>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getMusicListReuqestFailed(callback);
            }

            @Override
            public void onNext(HttpResponse2<ShortVideoMusicResultModel> response) {
                if (response == null || !response.isSuccess()) {
                    getMusicListReuqestFailed(callback);
                    return;
                }

                final ShortVideoMusicResultModel resultModel = response.getResultEntity();

                if (resultModel == null) {
                    getMusicListReuqestFailed(callback);
                    return;
                }

                callback.onMusicsLoaded(resultModel.music_list);
            }
        });
    }

    @Override
    public void downloadMusic(ShortVideoMusicModel model) {
        // A null model does nothing, and the canceled flag keeps its current value.
        if (model == null) return;
        canceled = false;
        // Results come back through downloadListener, so setSelectedMusic and setPosition should
        // be called beforehand for the item callback to fire.
        ShortVideoDownloadManager.getInstance().downloadMusic(model, downloadListener);
    }

    /**
     * Synchronized on this instance. It notifies only when the completed model is the very object
     * set as selected and has a non-empty fileName. Otherwise it returns early and leaves
     * pendingMusic untouched.
     */
    private synchronized void selectMusic(ShortVideoMusicModel model) {
        if (model != null && selectedMusic == model && !TextUtils.isEmpty(model.fileName)) {
            if (selectListener != null) {
                selectListener.onItemReady(position, selectedMusic);
            }

        } else {
            return;
        }

        pendingMusic = model;
    }

    @Override
    public void setPendingMusic(ShortVideoMusicModel model) {
        this.pendingMusic = model;
    }

    @Override
    public void setSelectedMusic(ShortVideoMusicModel model) {
        this.selectedMusic = model;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    //获取本地歌曲列表
    @Override
    public List<ShortVideoMusicModel> getLocalMusicList() {
        List<ShortVideoMusicModel> localList = new ArrayList<>();
        // Queries all columns of external audio with no filter, sorted by the IS_MUSIC column.
        // getColumnIndexOrThrow below throws IllegalArgumentException if any expected column is
        // missing.
        Cursor cursor = AppContext.getApplication().getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        MediaStore.Audio.Media.IS_MUSIC);

        // A null cursor yields null rather than an empty list, so callers must handle both.
        if (cursor == null) return null;
        while (cursor.moveToNext()) {
            ShortVideoMusicModel model = new ShortVideoMusicModel();
            model.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
            model.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            model.fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            model.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
            // Integer division converts milliseconds to whole seconds: 59999 ms becomes 59 and is
            // dropped, while 60000 ms becomes 60 and is kept.
            model.duration /= 1000;
            // The check runs on the file path from the DATA column, not the display name.
            if (isFlacFile(model.fileName)){//过滤无损的歌
                continue;
            }
            if (model.duration >= 60) {//过滤小于一分钟的歌
                model.isLocal = true;//标识为本地歌曲
                // Runs only for kept tracks, after the checks. For example, "song.mp3" becomes
                // "song".
                model.title = stripExtension(model.title);
                localList.add(model);
            }
        }
        // Closed only once the loop has read every row.
        cursor.close();
        return localList;
    }

    private boolean isFlacFile(String name) {
        if (TextUtils.isEmpty(name)){
            return false;
        }
        String ext = "";
        int i = name.lastIndexOf('.');
        // A trailing dot, as in "a.", leaves ext empty. The comparison is case-sensitive, so
        // "a.flac" matches but "a.FLAC" does not.
        if (i > -1 && i < name.length() - 1) {
            ext = name.substring(i + 1);
        }
        return "flac".equals(ext);
    }

    //去掉歌名中的扩展名
    private String stripExtension(String filename) {
        String ext = "";
        if (filename == null) {
            return "";
        }
        // The last dot is used, so "a.b.mp3" gives "a.b" and ".mp3" gives an empty string. A name
        // with no dot is returned unchanged.
        int i = filename.lastIndexOf('.');

        if (i > -1 && i < filename.length()) {
            ext = filename.substring(0, i);
        } else {
            ext = filename;
        }
        return ext;
    }
}
