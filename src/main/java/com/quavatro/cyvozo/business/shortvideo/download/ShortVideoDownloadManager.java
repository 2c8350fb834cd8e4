/*
 * Process-wide singleton that downloads short-video background music into the cache directory,
 * naming each file from the music's title, singer and id. An encoded URL is tried first under a
 * "MIX_" name. If it fails, the plain dm_url is tried. Each new download cancels the ones already
 * started and detaches their callbacks, so only the latest request reports back. Static helpers
 * use the same naming to decide whether a download is needed and to resolve a playable path,
 * decrypting encoded files into a "cisum" folder first.
 */
package com.quavatro.cyvozo.business.shortvideo.download;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.g.FileDecryptor;
import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.download.DownloadListener;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShortVideoDownloadManager {
    private static final String LOG_TAG = "";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ShortVideoDownloadManager instance;
    /**
     * URLs recorded by onStart, so clearDownloads can cancel them when the next download begins.
     */
    private List<String> downloadUrls = new CopyOnWriteArrayList();
    /**
     * Wrappers created with a non-null callback. clearDownloads nulls their callbacks rather than
     * removing them.
     */
    private List<MusicDownloadListener> listeners = new CopyOnWriteArrayList();
    private List<String> pendingUrls = new CopyOnWriteArrayList();

    /**
     * Adapts Downloader events for one music model to its MusicDownloadCallback. The callback can
     * be nulled from outside to silence a superseded download.
     */
    private class MusicDownloadListener extends DownloadListener {
        /**
         * Keeps onDownloadComplete from firing more than once for the same download.
         */
        private boolean finished;
        private ShortVideoMusicModel model;
        public MusicDownloadCallback listener;

        MusicDownloadListener(ShortVideoMusicModel music, MusicDownloadCallback listener) {
            this.finished = false;
            this.model = music;
            this.listener = listener;
            if (!(listener == null || ShortVideoDownloadManager.this.listeners == null)) {
                ShortVideoDownloadManager.this.listeners.add(this);
            }
        }

        @Override
        public void onStart(String url) {
            super.onStart(url);
            if (!TextUtils.isEmpty(url)) {
                ShortVideoDownloadManager.this.downloadUrls.add(url);
            }
        }

        @Override
        public void onError(DownloadTask task, String msg, Exception e) {
            if (this.listener != null) {
                this.listener.onDownloadFailed(this.model);
            }
            // Fallback for a failed encoded download. The failure callback fires first, then
            // encode_url is cleared and downloadMusic restarts on the dm_url branch. For example,
            // a failed "MIX_A_B_1" download is retried as "A_B_1". A failed plain download is not
            // retried.
            if (model != null && listener != null && !TextUtils.isEmpty(model.encode_url)) {
                model.encode_url = null;
                ShortVideoDownloadManager.this.downloadMusic(this.model, this.listener);
            }
        }

        @Override
        public void onProgress(DownloadTask task) {
            if (task != null && this.model != null && this.listener != null) {
                this.listener.onDownloadProgress(this.model, task.getProgress());
            }
        }

        @Override
        public void onFinish(DownloadTask task) {
            if (model == null) {
                finished = true;
                return;
            }
            if (!(listener == null || finished)) {
                listener.onDownloadComplete(model);
            }
            finished = true;
        }
    }


    public static ShortVideoDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ShortVideoDownloadManager.class) {
                if (instance == null) {
                    instance = new ShortVideoDownloadManager();
                }
            }
        }
        return instance;
    }

    public void downloadMusic(ShortVideoMusicModel music, MusicDownloadCallback listener) {
        StringBuffer downloadUrl;
        // dm_url must be present even when encode_url is used, because it is the fallback source.
        if (music != null && !TextUtils.isEmpty(music.dm_url)) {
            String fileKey;
            // A relative path is appended to the record manager's baseUrl with no separator added.
            // Without a baseUrl the method returns silently, and no callback fires.
            if (TextUtils.isEmpty(music.encode_url)) {
                downloadUrl = new StringBuffer();
                fileKey = buildFileKey(music);
                if (music.dm_url.startsWith("http")) {
                    downloadUrl.append(music.dm_url);
                } else if (!TextUtils.isEmpty(ShortVideoRecordManager.getInstance().baseUrl)) {
                    downloadUrl.append(ShortVideoRecordManager.getInstance().baseUrl);
                    downloadUrl.append(music.dm_url);
                } else {
                    return;
                }
            } else {
                downloadUrl = new StringBuffer();
                fileKey = "MIX_" + buildFileKey(music);
                if (music.encode_url.startsWith("http")) {
                    downloadUrl.append(music.encode_url);
                } else if (!TextUtils.isEmpty(ShortVideoRecordManager.getInstance().baseUrl)) {
                    downloadUrl.append(ShortVideoRecordManager.getInstance().baseUrl);
                    downloadUrl.append(music.encode_url);
                } else {
                    return;
                }
            }
            String destPath = StoragePaths.getCacheDir() + fileKey;
            ReqDonwloadParam param = new ReqDonwloadParam(downloadUrl.toString(), destPath);
            param.folder = StoragePaths.getCacheDir();
            param.fileName = fileKey;
            // fileName points at the destination before any byte arrives, so it names a file that
            // may not exist yet.
            music.fileName = destPath;
            // Runs before the new wrapper is built, so only earlier downloads lose their
            // callbacks. In the retry path, this also detaches the failing wrapper after it has
            // passed its callback on.
            clearDownloads();
            Downloader.download(new MusicDownloadListener(music, listener), param).subscribe(new DefaultSubscriber("ShortVideoDownloadManager downloadShortVideoMusic()"));
        }
    }

    private void cancelPendingRequests() {
        if (this.pendingUrls == null) {
            return;
        }
        for (int i = 0; i < this.pendingUrls.size(); i++) {
            Downloader.cancel(this.pendingUrls.get(i));
        }
        this.pendingUrls.clear();
    }

    private void clearDownloads() {
        // Callbacks are detached only when some URL was recorded. Downloads that never reached
        // onStart keep reporting.
        if (!CollectionUtils.isEmpty(this.downloadUrls)) {
            int i;
            for (i = 0; i < this.downloadUrls.size(); i++) {
                Downloader.cancel(this.downloadUrls.get(i));
            }
            this.downloadUrls.clear();
            for (i = 0; i < this.listeners.size(); i++) {
                this.listeners.get(i).listener = null;
            }
        }
    }

    public void cancelAll() {
        cancelPendingRequests();
        clearDownloads();
    }

    /**
     * A local file is judged only by its existence. Otherwise the encoded task is checked first:
     * if its status is 4, the "MIX_" file must exist. If not, and the plain task's status is 4,
     * the plain file must exist. Any other case needs a download.
     */
    public static boolean needsDownload(ShortVideoMusicModel music) {
        if (music == null) {
            return false;
        }
        boolean needed = true;
        String mixFileName;
        DownloadTask task;
        DownloadTask mixTask;
        if (music.isLocal) {
            mixFileName = music.fileName;
            if (new File(mixFileName).exists()) {
                needed = false;
            }
            return needed;
        }
        mixFileName = StoragePaths.getCacheDir() + buildFileKey(music);
        String mixEncodeFileName = StoragePaths.getCacheDir() + "MIX_" + buildFileKey(music);
        task = Downloader.getTask(mixFileName);
        mixTask = Downloader.getTask(mixEncodeFileName);
        if (mixTask == null || mixTask.getStatus() != 4) {
            if (task == null || task.getStatus() != 4) {
                return true;
            }
            if (new File(mixFileName).exists()) {
                needed = false;
            }
            return needed;
        }
        if (new File(mixEncodeFileName).exists()) {
            needed = false;
        }
        return needed;
    }

    public static String getPlayPath(ShortVideoMusicModel music) {
        if (music == null) {
            return null;
        }
        String mixFileName;
        // For local music the stored fileName is played directly, unchecked.
        if (music.isLocal) {
            music.playPath = music.fileName;
            return music.fileName;
        }
        String fileKey = buildFileKey(music);
        mixFileName = StoragePaths.getCacheDir() + fileKey;
        String mixEncodeFileName = StoragePaths.getCacheDir() + "MIX_" + fileKey;
        File tempFile = new File(mixEncodeFileName);
        // The encoded file wins over a plain one when both exist.
        if (tempFile.exists()) {
            // Encoded downloads are decoded into the "cisum" folder before playback
            String decodeDir = StoragePaths.getPhotoDir() + File.separator + "cisum" + File.separator;
            FileDirs.createDirectory(decodeDir);
            File decodeFile = new File(decodeDir, fileKey);
            // An existing decoded file is reused without decrypting again.
            if (!decodeFile.exists()) {
                try {
                    boolean ret = decodeFile.createNewFile();
                    IKLog.verbose(LOG_TAG + ret);
                    // If decryption fails, the empty target is deleted so the next call retries, a
                    // "file cannot be played" toast is shown, and null is returned.
                    if (!FileDecryptor.decryptFile(tempFile, decodeDir + fileKey)) {
                        decodeFile.delete();
                        ToastUtils.show("文件无法播放");
                        return null;
                    }
                } catch (IOException e) {
                    // An IOException from createNewFile is only printed, and the decoded path is
                    // still returned below.
                    e.printStackTrace();
                }
            }
            // playPath gets the decoded copy while fileName keeps the encrypted source, so later
            // needsDownload checks still find the "MIX_" file.
            music.playPath = decodeDir + fileKey;
            music.fileName = mixEncodeFileName;
            return decodeDir + fileKey;
        }
        if (new File(mixFileName).exists()) {
            music.fileName = mixFileName;
            music.playPath = music.fileName;
            return mixFileName;
        }
        // An empty string means nothing is cached yet. null means no model or a failed decryption.
        return "";
    }

    public static String buildFileKey(ShortVideoMusicModel music) {
        if (music == null) {
            return null;
        }
        // Slashes are replaced so the key stays a single file name. A title "A/B", singer "C" and
        // id 7 give "A_B_C_7". A null field is written as "null".
        String key = music.title + "_" + music.singer + "_" + music.dm_music_id;
        return key.replace('/', '_').replace('\\', '_');
    }
}
