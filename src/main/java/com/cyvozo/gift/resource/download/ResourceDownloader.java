/*
 * Downloader of type 2 that keeps AbstractDownloader's default folder, verification and move
 * behavior.
 */
package com.cyvozo.gift.resource.download;

import com.cyvozo.gift.resource.download.task.DLInfo;
import com.cyvozo.gift.resource.download.task.DownloadListener2;

public class ResourceDownloader extends AbstractDownloader {
    public ResourceDownloader(DLInfo info, DownloadListener2 listener) {
        super(info, 2, listener);
    }
}
