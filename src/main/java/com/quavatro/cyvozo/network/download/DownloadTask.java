package com.quavatro.cyvozo.network.download;

import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;

import java.io.File;

/**
 * One download: its URL, where its file goes, its status and the share received so far (0 to 1).
 */
public class DownloadTask {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_COMPLETED = 4;

    private final String url;
    private final String folder;
    private final String fileName;
    private volatile int status = STATUS_WAITING;
    private volatile float progress;
    private volatile long downloadLength;
    volatile boolean cancelled;
    private ReqDonwloadParam info;
    private Object tag;

    DownloadTask(String url, String folder, String fileName) {
        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    /** The folder, ending with the separator. */
    public String getFolder() {
        return folder;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return folder + fileName;
    }

    public int getStatus() {
        return status;
    }

    public float getProgress() {
        return progress;
    }

    /** The bytes received so far. */
    public long getDownloadLength() {
        return downloadLength;
    }

    public boolean isCompleted() {
        return status == STATUS_COMPLETED && new File(getFilePath()).isFile();
    }

    /** The request the task was made from. */
    public ReqDonwloadParam getInfo() {
        return info;
    }

    void setInfo(ReqDonwloadParam info) {
        this.info = info;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    void setProgress(float progress) {
        this.progress = progress;
    }
}
