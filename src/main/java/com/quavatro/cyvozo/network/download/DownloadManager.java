package com.quavatro.cyvozo.network.download;

import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;

import java.util.List;

/**
 * The app's downloads as one instance over {@link Downloader}: its tasks, and pausing (cancelling
 * the running ones) and resuming (downloading again) them together.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** The task of the URL, or else the task that downloads into that file path. */
    public DownloadTask getTask(String urlOrPath) {
        return Downloader.getTask(urlOrPath);
    }

    public List<DownloadTask> getTasks() {
        return Downloader.getTasks();
    }

    /** Stops every running download; its task is left failed, to be resumed. */
    public void pauseAll() {
        for (DownloadTask task : getTasks()) {
            if (task.getStatus() == DownloadTask.STATUS_DOWNLOADING) {
                Downloader.cancel(task.getUrl());
            }
        }
    }

    /** Downloads again every task that has not completed. */
    public void resumeAll() {
        for (DownloadTask task : getTasks()) {
            if (task.getStatus() != DownloadTask.STATUS_COMPLETED && task.getStatus() != DownloadTask.STATUS_DOWNLOADING) {
                resume(task.getUrl(), task.getFilePath(), task.getFileName(), task.getInfo(), task.getTag());
            }
        }
    }

    /** Downloads url into filePath again; info is the task's request, tag its caller's mark. */
    public void resume(String url, String filePath, String fileName, ReqDonwloadParam info, Object tag) {
        ReqDonwloadParam param = new ReqDonwloadParam(url, filePath);
        param.fileName = fileName;
        Downloader.download(new DownloadListener() {
            @Override
            public void onStart(String taskUrl) {
                Downloader.getTask(taskUrl).setTag(tag);
            }
        }, param).subscribe(task -> { }, error -> { });
    }
}
