/*
 * Downloads song audio files into a shared, size-capped cache folder and tells a listener when
 * each file is ready or has failed. A process-wide singleton names each file by the last segment
 * of its URL and skips the network when that file is already in the folder. Each started download
 * registers its task id and its DownloadTaskCallback in two lists. clearDownloads uses those lists
 * to cancel the tasks and detach their listeners.
 */
package com.quavatro.cyvozo.business.room.presenter;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.entity.LiveMusicModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.download.DownloadListener;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.storage.StorageClearStrategy;
import com.quavatro.cyvozo.storage.StorageDirectory;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveMusicDownloader {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LiveMusicDownloader instance;

    /**
     * Shared cache folder under external files; cleaning keeps it under 100 MB, dropping the
     * oldest first.
     */
    public static final StorageDirectory cache = StorageDirectory.builder("liveMusic")
            .setClearable(true)
            .addSizeLimit(100, StorageClearStrategy.oldestFirst)
            .setRootSupplier(StorageDirectory.EXTERNAL_FILES_ROOT)
            .build();

    /**
     * Task ids reported by onStart, kept until clearDownloads cancels them; copy-on-write lists
     * tolerate callbacks adding entries while another thread iterates.
     */
    private List<String> downloadedFiles = new CopyOnWriteArrayList<>();

    private List<DownloadTaskCallback> downloadTasks = new CopyOnWriteArrayList<>();

    public static LiveMusicDownloader getInstance() {
        if (instance == null) {
            synchronized (LiveMusicDownloader.class) {
                if (instance == null) {
                    instance = new LiveMusicDownloader();
                }
            }
        }
        return instance;
    }

    public void download(LiveMusicModel liveMusicModel, MusicDownloadListener listener) {
        // Without a URL nothing happens and the listener gets no callback at all.
        if (TextUtils.isEmpty(liveMusicModel.audio_url)) {
            return;
        }

        String filename = getFileName(liveMusicModel.audio_url);

        String filePath = getFolderPath();
        // An existing file counts as ready: onDownloadStart fires at once, the same call onFinish
        // makes after a real download.
        if (isFileExists(filename)) {
            IKLog.info("LIVE_MUSIC_LOG File aleady exists songname = " + liveMusicModel.getSongName() + " filename = "
                    + filename);

            if (listener != null) {
                listener.onDownloadStart(liveMusicModel);
            }
            return;
        }

        ReqDonwloadParam donwloadParam = new ReqDonwloadParam(liveMusicModel.audio_url);
        donwloadParam.fileName = filename;
        donwloadParam.folder = filePath;

        IKLog.info("LiveMusic download music before file path = " + filePath);
        Downloader.create(new DownloadTaskCallback(liveMusicModel, listener), donwloadParam).start();
    }

    public String getFolderPath() {
        return cache.getDir().getAbsolutePath() + File.separator;
    }

    public String getLocalPath(LiveMusicModel model) {
        if (model == null) {
            return null;
        }
        String filename = getFileName(model.audio_url);
        return getFolderPath() + filename;
    }

    public boolean isFileExists(String filename) {
        // An empty name is rejected so the folder path alone is never checked as if it were the
        // file.
        if (TextUtils.isEmpty(filename)) {
            return false;
        }
        String filePath = getFolderPath() + filename;
        File file = new File(filePath);
        return file.exists();
    }

    public String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String[] strArr = url.split("/");
        if (strArr.length - 1 >= 0) {
            return strArr[strArr.length - 1];
        }
        return url;
    }

    public void clearDownloads() {
        // Both lists are filled together in onStart, so an empty id list also means there are no
        // callbacks to detach.
        if (CollectionUtils.isEmpty(downloadedFiles)) {
            return;
        }
        for (String taskId : downloadedFiles) {
            Downloader.cancel(taskId);
        }

        downloadedFiles.clear();
        // Nulling each listener stops late progress, finish or error callbacks from cancelled
        // tasks from reaching a caller that has moved on.
        for (int i = 0; i < downloadTasks.size(); i++) {
            downloadTasks.get(i).listener = null;
        }
        downloadTasks.clear();
    }

    /**
     * onDownloadStart is the ready signal: in this class it is only called once the file is on
     * disk.
     */
    public interface MusicDownloadListener {
        void onDownloadStart(LiveMusicModel model);
        void onDownloadFailed(LiveMusicModel model);
        void onDownloadProgress(LiveMusicModel model, float progress);
    }

    /**
     * Inner class so onStart can register itself in the outer lists.
     */
    private class DownloadTaskCallback extends DownloadListener {
        MusicDownloadListener listener;

        LiveMusicModel model;

        public DownloadTaskCallback(LiveMusicModel model, MusicDownloadListener l) {

            this.listener = l;
            this.model = model;
        }

        @Override
        public void onStart(String taskID) {
            super.onStart(taskID);
            // Only tasks with a non-empty id are tracked for cancellation.
            if (TextUtils.isEmpty(taskID)) {
                return;
            }
            downloadedFiles.add(taskID);
            downloadTasks.add(this);
        }

        @Override
        public void onProgress(DownloadTask task) {
            if (model == null) {
                return;
            }
            if (listener != null) {
                listener.onDownloadProgress(model, task.getProgress());
            }
        }

        @Override
        public void onFinish(DownloadTask task) {
            if (model == null) {
                return;
            }

            if (task != null) {
                IKLog.info("LiveMusic download music Finish file path = " + task.getFilePath());
            }
            if (listener != null) {
                listener.onDownloadStart(model);
            }
        }

        @Override
        public void onError(DownloadTask task, String msg, Exception error) {
            if (model == null) {
                return;
            }

            if (task != null) {
                IKLog.info("LiveMusic download music error msg = " + msg + " targetPath=" + task.getFilePath());
            }
            if (listener != null) {
                listener.onDownloadFailed(model);
            }
        }

    }
}
