/*
 * Keeps a fixed set of four named assets on disk in the SVGA directory, downloading each one the
 * first time it is asked for and found missing. getLocalPath is the entry point: it returns the
 * path when the file exists, and otherwise starts a download and returns null, so a caller gets a
 * path only on a later call after the download has finished. The requested map is shared by
 * download and its completion handler. It stops repeat downloads of a key while one is running or
 * after one has succeeded, and is reset for a key when its download fails so that a later call
 * retries.
 */
package com.quavatro.cyvozo.business.dynamic.base.svga;

import android.text.TextUtils;

import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * SVGA预下载
 */
public class SvgaDownloadManager {

    /**
     * Tells whether a download was started for a key and has not failed; an absent entry and false
     * both allow a new attempt.
     */
    private HashMap<String, Boolean> requested = new HashMap<>();

    /**
     * preloadAll walks this list in this order, and the constructor pairs URLs with keys by index.
     */
    private List<String> keys = Arrays.asList(
            "common_none_data_default_bg",
            "noble_effect",
            "fm_user_voice",
            "yinbo");
    private HashMap<String, String> urls = new HashMap<>();

    private static SvgaDownloadManager instance;

    /**
     * Each URL is stored under the key at the same index, so this order must match the keys list.
     */
    private SvgaDownloadManager() {
        urls.put(keys.get(0), "http://m4a.cdn.example/MTU2ODk1MTIxOTIyOCM0MjUjbTRh.m4a");
        urls.put(keys.get(1), "http://m4a.cdn.example/MTU2ODk1MTcxMzkyOCMxMTMjbTRh.m4a");
        urls.put(keys.get(2), "http://m4a.cdn.example/MTU2ODk1MTc2MTkyNyMyNDYjbTRh.m4a");
        urls.put(keys.get(3), "http://m4a.cdn.example/MTU2ODk1MTc5NTE4MCM3NDcjbTRh.m4a");
    }

    /**
     * The holder class creates the single instance the first time it is touched; the null check
     * only caches that reference in the static field.
     */
    public static SvgaDownloadManager getInstance() {
        if (instance == null) {
            instance = InstanceHolder.INSTANCE;
        }
        return instance;
    }

    private static class InstanceHolder {

        private static final SvgaDownloadManager INSTANCE = new SvgaDownloadManager();
    }


    public void preloadAll() {
        for (String key : keys) {
            preloadSvga(key);
        }
    }

    /**
     * Preloading is only a lookup, and the download starts as a side effect when the file is
     * missing.
     */
    private void preloadSvga(String key) {
        getLocalPath(key);
    }

    private void download(final String key) {
        IKLog.verbose("=svga=download=1=%s", key);
        // Returns early for keys already marked true; a key that is not in the map gives null and
        // goes on to download.
        if (requested.get(key) != null && requested.get(key)) {
            return;
        }
        IKLog.verbose("=svga=download=2=%s", key);
        // The flag is set before the asynchronous call, so a second request for the same key made
        // before this one completes returns early.
        requested.put(key, true);
        String url = urls.get(key);
        ReqDonwloadParam param = new ReqDonwloadParam(url);
        param.folder = FileDirs.getSvgaDir();
        param.fileName = key.concat(".svga");
        // Maps the finished task to its file path, or null when not completed, before handling it
        // on the main thread.
        Downloader.download(param)
                .map(SvgaDownloadManager::extractLocalPath)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(path -> onDownloadFinished(key, path))
                .doOnError(e -> onDownloadFinished(key, null))
                .subscribe(new DefaultSubscriber("SVGADownloadManager-->downloadSVGA"));

    }

    private static String extractLocalPath(DownloadTask task) {
        return task != null && task.isCompleted() ? task.getFilePath() : null;
    }

    /**
     * A successful download leaves the flag true so the file is not fetched again. An empty path,
     * coming from an unfinished task or from an error, resets the flag to false.
     */
    private void onDownloadFinished(String key, String path) {
        if (TextUtils.isEmpty(path)) {
            requested.put(key, false);
        }
    }

    /**
     * 获取已下载到本地的文件
     */
    public String getLocalPath(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Built from the same directory and the same key plus ".svga" that download uses as folder
        // and file name, so a finished download is found here on the next call.
        String path = FileDirs.getSvgaDir().concat(key).concat(".svga");
        if (new File(path).exists()) {
            IKLog.verbose("=svga=download=0=%s", key);
            return path;
        }
        download(key);
        return null;
    }

    public String getUrl(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return urls.get(key);
    }

}
