/*
 * Downloader of type 0 that places its temporary files in the shared resource download directory
 * from FileDirs. When info.unzip is set, it extracts the archive into a folder under info.folder
 * instead of moving the file. Both of AbstractDownloader's completion paths, the temp-folder fast
 * path and post-download verification, reach the extraction through the overridden
 * moveAndComplete.
 */
package com.cyvozo.gift.resource.download;

import com.cyvozo.gift.bitmap.FileUtils2;
import com.quavatro.cyvozo.base.utils.zip.ZipUtils;
import com.cyvozo.gift.resource.download.task.DLInfo;
import com.cyvozo.gift.resource.download.task.DownloadListener2;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.io.IOException;

public class ZipDownloader extends AbstractDownloader {
    public ZipDownloader(DLInfo info, DownloadListener2 listener) {
        super(info, 0, listener);
    }

    @Override
    protected String getDownloadFolder(DLInfo info) {
        return FileDirs.getV2ResourceDownDir();
    }

    @Override
    protected void moveAndComplete(String url, DLInfo info) {
        if (info.unzip) {
            unzipDownloadedFile(url, info);
            return;
        }
        super.moveAndComplete(url, info);
    }

    private void unzipDownloadedFile(String url, DLInfo info) {
        String zipName = info.fileName + ".zip";
        // The temp folder and zip name are joined with no separator between them.
        String zipPath = info.getDownloadTempFolder() + zipName;
        FileUtils2.prepareZipFile(info.getDownloadTempFolder(), info.fileName, zipName, true);
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            // Example: fileName "gift" gives "gift.zip", which is extracted into info.folder/gift.
            String nonameFile = zipFile.getName().replace(".zip", "");
            boolean unZipResult = false;
            try {
                unZipResult = ZipUtils.unzip(zipFile.getAbsolutePath(), info.folder.concat(File.separator).concat(nonameFile));
            } catch (IOException e) {
                IKLog.verbose("unzip res file error", e);
            }
            if (unZipResult) {
                notifyFinished(url, info);
                return;
            }
            // A failed extraction deletes the zip before reporting. A missing zip reports the same
            // message.
            FileUtils2.deleteFile(zipFile);
            onError(url, info, "Unknown rsp download info");
            return;
        }
        onError(url, info, "Unknown rsp download info");
    }
}
