package com.quavatro.cyvozo.network.upload;

/**
 * The state of one upload: its URL and task tag, the file's size and the share sent so far (0 to 1).
 */
public class UploadItem {
    private final String url;
    private final String taskTag;
    private final long size;
    private volatile float progress;

    public UploadItem(String url, String taskTag, long size) {
        this.url = url;
        this.taskTag = taskTag;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getTaskTag() {
        return taskTag;
    }

    public long getSize() {
        return size;
    }

    public float getProgress() {
        return progress;
    }

    void setProgress(float progress) {
        this.progress = progress;
    }
}
