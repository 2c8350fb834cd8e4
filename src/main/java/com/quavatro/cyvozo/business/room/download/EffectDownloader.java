package com.quavatro.cyvozo.business.room.download;

import android.text.TextUtils;

import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Fetches a room effect resource (a PK face sticker...) into the download folder and hands the
 * path of the file to the listener on the main thread; a failed download is only logged.
 */
public class EffectDownloader {

    public interface OnDownloadedListener {
        void onDownloaded(String path);
    }

    /** The download under way, which cancel stops. */
    private Subscription current;

    public void download(String url, OnDownloadedListener listener) {
        if (TextUtils.isEmpty(url) || listener == null) {
            return;
        }
        current = Downloader.download(new ReqDonwloadParam(url))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task -> listener.onDownloaded(task.getFilePath()),
                        error -> IKLog.info("EffectDownloader", "download failed: " + url + " " + error));
    }

    /**
     * Stops the download under way and drops its listener; url names it, null stands for whichever
     * it is (this downloader runs one at a time).
     */
    public void cancel(String url) {
        if (current != null) {
            current.unsubscribe();
            current = null;
        }
    }
}
