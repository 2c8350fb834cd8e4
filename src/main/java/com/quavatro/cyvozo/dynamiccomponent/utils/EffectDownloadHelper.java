/*
 * Makes sure an effect package is present on disk as an unzipped directory under the media dir,
 * and reports progress through EffectListener. downloadEffect derives that directory from the
 * entity url. If isEffectDownloaded already accepts it, only onUnzipped fires. Otherwise an
 * EffectResourceDownloadTask fetches the zip, and on success unzipEffect extracts it off the main
 * thread, writes a .finish marker and notifies back on the main thread.
 */
package com.quavatro.cyvozo.dynamiccomponent.utils;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.concurrent.ThreadPools;
import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.base.utils.zip.ZipUtils;
import com.quavatro.cyvozo.base.utils.mechanism.helper.AssetHelper;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectEntity;
import com.quavatro.cyvozo.dynamiccomponent.model.EffectResourceDownloadTask;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.io.File;
import java.io.IOException;

public class EffectDownloadHelper {
    /**
     * Callbacks arrive as onDownloadStart, then either onDownloadFailed or onDownloadSucceeded
     * followed later by onUnzipped. An effect that is already present gets onUnzipped alone.
     */
    public interface EffectListener {
        void onDownloadStart(EffectEntity entity);

        void onDownloadFailed(EffectEntity entity);

        void onDownloadSucceeded(EffectEntity entity);

        void onUnzipped(EffectEntity entity);
    }

    public static void downloadEffect(EffectEntity entity, EffectListener listener) {
        String id = entity.id;
        // fileName carries no extension, so localPath names the target directory rather than the
        // zip.
        String fileName = getFileNameFromUrl(entity.url);
        String localPath = StoragePaths.getMediaDir() + fileName;
        if (localPath.lastIndexOf(".") != -1) localPath = localPath.substring(0, localPath.lastIndexOf("."));
        if (!isEffectDownloaded(localPath)) {
            //  下载

            String resource = entity.url;
            String path;
            EffectResourceDownloadTask downloadTask;
            // The prefix is used only for relative urls; type 2 effects resolve against a separate
            // prefix.
            if (entity.type == 2)
                path = ShortVideoRecordManager.getInstance().type2ResourcePrefix;
            else {
                path = ShortVideoRecordManager.getInstance().defaultResourcePrefix;
            }
            // Effectively final copy, so the anonymous task can capture the recomputed path.
            String fLocalPath = localPath;
            downloadTask = new EffectResourceDownloadTask() {
                long time = 0;

                @Override
                public void onPreExecute() {
                    time = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onDownloadStart(entity);
                    }
                }

                @Override
                public void onDownloadFinished(Boolean result, String info) {
                    super.onDownloadFinished(result, info);
                    if (result) {
                        if (listener != null) {
                            listener.onDownloadSucceeded(entity);
                        }

                        unzipEffect(entity, fileName, fLocalPath, info, listener);

                    } else {
                        if (listener != null) {
                            listener.onDownloadFailed(entity);
                        }
                    }
                }
            };
            // Relative urls become prefix + "/" + url; urls starting with http are downloaded as
            // given.
            if (!entity.url.startsWith("http")) {
                resource = path + "/" + resource;
            }
            // Task arguments in order: source, zip file name, expected md5, effect id.
            downloadTask.executeOnExecutor(ThreadPools.EXECUTOR.get(), new
                    String[]{resource, fileName + ".zip", entity.md5, entity.id});
        } else {
            if (listener != null) {
                listener.onUnzipped(entity);
            }
        }
    }

    /**
     * Http urls yield the text between the last slash and the last dot, so .../dir/effect.zip
     * gives effect. Other urls keep their directories and drop only the extension, so
     * dir/effect.zip gives dir/effect. An empty url gives "".
     */
    private static String getFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("http")) {
            int start = url.lastIndexOf("/");
            int end = url.lastIndexOf(".");
            // Guards against a dot in an earlier path segment, which would leave end before start.
            if (end <= start) {
                end = url.length();
            }
            return url.substring(start + 1, end);
        } else {
            int end = url.lastIndexOf(".");
            if (end == -1) {
                end = url.length();
            }
            return url.substring(0, end);
        }
    }

    private static void unzipEffect(EffectEntity entity, String fileName, String localPath, String path, EffectListener listener) {
        // Unzipping runs on a background scheduler, and the listener is then notified on the
        // main thread.
        rx.Observable.just(localPath).observeOn(rx.schedulers.Schedulers.io()).doOnNext(fPath -> {
            unzipAndMark(fileName, localPath, fPath);
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(s -> {
            notifyUnzipped(listener, entity, s);
        }).subscribe(new DefaultSubscriber("EffectDownloadHelper-->unZipEffect"));
    }

    /**
     * The zip is looked up in the license dir, not the media dir. If it is there, it is extracted
     * into the effect directory and a fileName.finish marker is created. If not, the bundled asset
     * of that name is copied there, and nothing is extracted in this call.
     */
    private static void unzipAndMark(String fileName, String localPath, String fPath) {
        try {
            if (fPath.lastIndexOf(".") != -1) fPath = fPath.substring(0, fPath.lastIndexOf("."));
            String zipPath = StoragePaths.getLicenseDir() + fileName + ".zip";
            if (new File(zipPath).exists()) {
                ZipUtils.unzip(zipPath, fPath);
                // This marker is what isEffectDownloaded searches for on later calls.
                String _path = localPath + File.separator + fileName + ".finish";
                File file = new File(_path);
                if (!file.exists()) {
                    IKLog.verbose("EffectDownloadHelperisCreate: " + file.createNewFile());
                }
            } else {
                AssetHelper.copyAssetFile(fileName + ".zip", zipPath);
            }
        } catch (IOException e) {
            // IO errors are only logged, and the chain still goes on to notify onUnzipped.
            e.printStackTrace();
        }
    }

    private static void notifyUnzipped(EffectListener listener, EffectEntity entity, String s) {
        if (listener != null) {
            listener.onUnzipped(entity);
        }
    }

    public static String getEffectPath(EffectEntity entity) {
        // Uses the whole url rather than getFileNameFromUrl, so for relative urls it matches the
        // directory that downloadEffect fills.
        String localPath = StoragePaths.getMediaDir() + entity.url;
        if (localPath.lastIndexOf(".") != -1) localPath = localPath.substring(0, localPath.lastIndexOf("."));
        return localPath;
    }

    public static boolean isEffectDownloaded(String localPath) {
        if (StringUtils.isBlank(localPath)) {
            return false;
        }
        File file = new File(localPath);
        // Only an existing directory counts; a plain file or a missing path returns false.
        if (file.exists() && file.isDirectory()) {
            long size = DirUtils.fileSize(file);
            //当前目录下的文件大小较大的也放过
            if (size > 200000) {
                return true;
            } else {
                // Otherwise only the direct children are scanned for a name ending in .finish.
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        File _file = files[i];
                        if (_file.exists() && _file.getAbsolutePath().endsWith(".finish")) {
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }

}
