/*
 * Downloader of type 1 that keeps AbstractDownloader's default folder, verification and move
 * behavior.
 */
package com.cyvozo.gift.resource.download;

import com.cyvozo.gift.resource.download.task.DLInfo;
import com.cyvozo.gift.resource.download.task.DownloadListener2;

public class PlainDownloader extends AbstractDownloader {
    public PlainDownloader(DLInfo info, DownloadListener2 listener) {
        super(info, 1, listener);
    }
}
