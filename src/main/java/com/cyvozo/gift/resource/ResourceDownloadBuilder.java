package com.cyvozo.gift.resource;

import com.cyvozo.gift.resource.download.task.DLInfo;
import com.cyvozo.gift.resource.download.task.DownloadListener2;
import com.quavatro.cyvozo.base.utils.device.FileHashing;

/**
 * One download for the ResourceManager: the URL, the category folder it is stored in (under the
 * URL's hash unless a file name is set), and how it is queued. A foreground download goes ahead of
 * the queue.
 */
public class ResourceDownloadBuilder {

    private final String url;
    private final String category;
    private int priority;
    private int maxRetry = 1;
    private boolean unzip;
    private boolean background;
    private String folder;
    private String fileName;
    private String md5;
    private DownloadListener2 listener;

    private ResourceDownloadBuilder(String url, String category, boolean background) {
        this.url = url;
        this.category = category;
        this.background = background;
        this.folder = ResourceManager.getInstance().getCategoryDir(category);
        this.fileName = url == null ? null : FileHashing.hashString(url);
    }

    /** A background download into the category's folder. */
    public static ResourceDownloadBuilder create(String url, String category) {
        return new ResourceDownloadBuilder(url, category, true);
    }

    /** A download that goes ahead of the queued ones. */
    public static ResourceDownloadBuilder createForeground(String url, String category) {
        return new ResourceDownloadBuilder(url, category, false);
    }

    /** A background download with every setting given at once. */
    public static ResourceDownloadBuilder createFull(String url, String category, int priority, int maxRetry,
                                                     String folder, String fileName, DownloadListener2 listener) {
        ResourceDownloadBuilder builder = new ResourceDownloadBuilder(url, category, true);
        builder.setPriority(priority);
        builder.setMaxRetry(maxRetry);
        builder.setFolder(folder);
        builder.setFileName(fileName);
        builder.setListener(listener);
        return builder;
    }

    /** 1 high, 0 normal, -1 low: the download pools the manager has. */
    public ResourceDownloadBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ResourceDownloadBuilder setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    /** Unpacks the downloaded zip into a folder of the file's name. */
    public ResourceDownloadBuilder setUnzip(boolean unzip) {
        this.unzip = unzip;
        return this;
    }

    public ResourceDownloadBuilder setBackground(boolean background) {
        this.background = background;
        return this;
    }

    public ResourceDownloadBuilder setFolder(String folder) {
        this.folder = folder;
        return this;
    }

    public ResourceDownloadBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ResourceDownloadBuilder setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    public ResourceDownloadBuilder setListener(DownloadListener2 listener) {
        this.listener = listener;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public boolean isBackground() {
        return background;
    }

    public DownloadListener2 getListener() {
        return listener;
    }

    /** The download as the download manager queues it: type 1 unpacks, type 0 keeps the file. */
    public DLInfo build() {
        DLInfo info = new DLInfo();
        info.url = url;
        info.type = unzip ? 1 : 0;
        info.unzip = unzip;
        info.priority = priority;
        info.maxRetry = maxRetry;
        info.folder = folder;
        info.fileName = fileName;
        info.md5 = md5;
        return info;
    }
}
