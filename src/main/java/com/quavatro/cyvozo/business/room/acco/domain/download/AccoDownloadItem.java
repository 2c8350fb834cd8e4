/*
 * Tracks one accompaniment track's download and relays its events to up to two weakly held
 * listeners. start() creates a DownloadTask, which reports back through onStart, onProgress,
 * onError, onFailed and onComplete, and start() also begins loading the track's lrc or drc lyric
 * file. Progress and error callbacks arrive from the background thread and are posted to a
 * main-thread handler. onStart and onComplete are called directly, from the task's main-thread
 * hooks. On completion the temp file is renamed and AccoDownloadManager is updated before
 * listeners hear of it.
 */
package com.quavatro.cyvozo.business.room.acco.domain.download;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.FileUtils2;
import com.quavatro.cyvozo.base.utils.android.AndroidSettings;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.room.acco.domain.drc.DrcFileCache;
import com.quavatro.cyvozo.business.room.acco.domain.drc.DrcFileLoader;
import com.quavatro.cyvozo.business.room.acco.domain.entity.AccoModel;
import com.quavatro.cyvozo.business.room.acco.domain.lrc.LrcCacheManager;
import com.quavatro.cyvozo.business.room.acco.domain.lrc.LrcFileCache;
import com.quavatro.cyvozo.businessspecific.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public class AccoDownloadItem {
    /**
     * Held weakly, so a screen that registers itself is not kept alive by the item; every callback
     * checks get() for null before use.
     */
    private WeakReference<DownloadListener2> firstListener;
    private WeakReference<DownloadListener2> secondListener;

    private AccoModel model;
    /**
     * Highest percent reported so far, from 0 to 100; onProgress only ever raises it.
     */
    private int progress = 0;
    // 下载状态 0 正常 2下载中 3下载完毕 4下载出错
    private int status = 0;

    /**
     * Set by onError or onFailed and handed to listeners together with the current progress.
     */
    private String errorMessage = "";
    /**
     * Bound to the main looper so callbacks posted from the download thread reach listeners on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The running task, kept so cancel() can stop it; null until start() is called.
     */
    private DownloadTask downloadTask;

    public AccoDownloadItem(AccoModel model) {
        this.model = model;
    }

    public void setFirstListener(DownloadListener2 listener) {
        this.firstListener = new WeakReference<>(listener);
    }

    public void setSecondListener(DownloadListener2 second) {
        this.secondListener = new WeakReference<>(second);
    }

    public AccoModel getModel() {
        return this.model;
    }

    /**
     * Called from DownloadTask's background catch block, and listeners always receive code -2
     * whatever the exception type. Later type checks override earlier ones, so a
     * SocketTimeoutException ends with the socket message. A null throwable sets status 4 and
     * returns without notifying anyone.
     */
    public void onError(Throwable throwable) {
        this.status = 4;
        if (throwable == null) {
            return;
        }
        this.errorMessage = "下载出错";
        if (throwable != null && throwable instanceof NetworkErrorException) {
            this.errorMessage = "网络异常";
        }
        if (throwable != null && throwable instanceof SocketTimeoutException) {
            this.errorMessage = "Socket连接超时";
        }
        if (throwable != null && throwable instanceof ConnectTimeoutException) {
            this.errorMessage = "Connect连接超时";
        }

        // Posted rather than called directly because this method runs on the download thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (firstListener != null && firstListener.get() != null) {
                    firstListener.get().onError(model.track.id, -2, errorMessage, progress);
                }
                if (secondListener != null && secondListener.get() != null) {
                    secondListener.get().onError(model.track.id, -2, errorMessage, progress);
                }
            }
        });
    }

    /**
     * Runs on the main thread via DownloadTask.onPreExecute, so listeners are called directly.
     */
    public void onStart() {//开始下载
        status = 2;
        if (firstListener != null && firstListener.get() != null) {
            firstListener.get().onStart(model.track.id);
        }
        if (secondListener != null && secondListener.get() != null) {
            secondListener.get().onStart(model.track.id);
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public String getErrorMessage() {
        return errorMessage;
    }


    /**
     * Each call builds a new DownloadTask. Lyric loading runs alongside the audio download, and
     * the loader is chosen by the lyric type.
     */
    public void start() {
        this.downloadTask = new DownloadTask(model, this);
        // With the flag set the task runs on the Io executor; otherwise it runs on AsyncTask's
        // default executor.
        if (AndroidSettings.useExecutor) {
            this.downloadTask.executeOnExecutor(RxExecutors.Io::execute);
        } else {
            this.downloadTask.execute();
        }
        if (AccoDownloadUtil.hasLyric(model)) {
            if (model.track.lyric.type.equals("lrc")) {
                LrcCacheManager.getInstance(AppContext.getApplication()).load(AccoDownloadUtil.getLrcPath(model), s -> onLrcLoaded(s));
            } else if (model.track.lyric.type.equals("drc")) {
                DrcFileLoader.getInstance(AppContext.getApplication()).load(AccoDownloadUtil.getDrcPath(model), s -> onDrcLoaded(s));
            }
        }
    }

    public void cancel() {
        try {
            if (null != downloadTask) {
                // Passing true interrupts the background thread; a cancelled AsyncTask does not
                // run onPostExecute, so neither onComplete nor onFailed follows.
                downloadTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Receives DownloadTask's non-zero result codes on the main thread. Code 0 sets status 4 and
     * returns with no message or callback, and codes 6 and 7 also show a toast. A task that hit an
     * exception arrives here with -1 after onError has already posted -2, so listeners get two
     * error callbacks for that failure.
     */
    public void onFailed(int errorCode) {
        status = 4;
        if (errorCode == 0) {
            return;
        }
        this.errorMessage = "未知错误";
        switch (errorCode) {
            case -1:
                this.errorMessage = "下载出错-这种错误往往不用处理 只是知道出错了，应该会在其他地方处理";
                break;
            case 0:
                this.errorMessage = "下载正常完成";
                break;
            case 1:
                this.errorMessage = "下载内容为空";
                break;
            case 2:
                this.errorMessage = "在创建临时文件的时候失败";
                break;
            case 3:
                this.errorMessage = "在将临时文件转换成输出流的时候失败";
                break;
            case 4:
                this.errorMessage = "下载地址为空";
                break;
            case 5:
                this.errorMessage = "关闭输出流失败";
                break;
            case 6:
                this.errorMessage = "SD卡不可用";
                ToastUtils.show(AppContext.getString(R.string.acco_download_sdcard_unavailable));
                break;
            case 7:
                this.errorMessage = "SD卡存储空间不足";
                ToastUtils.show(AppContext.getString(R.string.acco_download_no_memory));
                break;
            default:
                this.errorMessage = "未知错误";
                break;
        }
        // Posted through the handler, so listeners are called after the current main-thread
        // message finishes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (firstListener != null && firstListener.get() != null) {
                    firstListener.get().onError(model.track.id, errorCode, errorMessage, progress);
                }
                if (secondListener != null && secondListener.get() != null) {
                    secondListener.get().onError(model.track.id, errorCode, errorMessage, progress);
                }
            }
        });
    }

    /**
     * Called for every buffer read, but the handler is posted only when the percent rises, which
     * gives about 100 posts per download. Example: percent 50 after progress 49 sets progress to
     * 50 and posts, while a second 50 is ignored.
     */
    public void onProgress(long written, long total, long percent) {
        if (percent > progress) {
            progress = (int) percent;
            handler.post(progressRunnable);
        }
    }

    /**
     * Order matters: the temp file is renamed to its final name and the manager is told before the
     * listeners, so a listener that plays the track finds it among the downloaded ones.
     */
    public void onComplete() {
        status = 3;

        // Moves the .tmp file to its final name in the cache dir; once the rename succeeds,
        // AccoDownloadUtil.isDownloaded returns true for this model.
        FileUtils2.renameInDirectory(AccoDownloadUtil.getCacheDir(), AccoDownloadUtil.getTempFileName(model),
                AccoDownloadUtil.getFileName(model), true);
        AccoDownloadManager.getInstance().onTaskComplete(this);
        if (firstListener != null && firstListener.get() != null) {
            firstListener.get().onComplete(model.track.id);
        }
        if (secondListener != null && secondListener.get() != null) {
            secondListener.get().onComplete(model.track.id);
        }
    }

    /**
     * Deletes the audio file and, for lrc or drc lyrics, the cached lyric file.
     * Invalid models are skipped.
     */
    public void deleteFiles() {
        if (!AccoDownloadUtil.isValidModel(model)) {
            return;
        }
        // The path is the cache dir plus the hashed file name, the same location onComplete
        // renames into.
        File soundSourceFile = new File(AccoDownloadUtil.getFilePath(model));
        soundSourceFile.delete();
        if (!AccoDownloadUtil.hasLyric(model)) {
            return;
        }
        // Each lyric file is removed through a new cache object of the matching type, using the
        // same path that start() loaded from.
        if (model.track.lyric.type.equals("lrc")) {
            LrcFileCache lrcFileCache = new LrcFileCache(AppContext.getApplication());
            String path = AccoDownloadUtil.getLrcPath(model);
            lrcFileCache.removeFile(path);
        } else if (model.track.lyric.type.equals("drc")) {
            DrcFileCache drcFileCache = new DrcFileCache(AppContext.getApplication());
            String path = AccoDownloadUtil.getDrcPath(model);
            drcFileCache.removeFile(path);
        }
    }

    /**
     * One shared Runnable reads progress only when it runs, so several posts queued before that
     * all deliver the latest value.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (firstListener != null && firstListener.get() != null) {
                firstListener.get().onProgress(model.track.id, progress);
            }

            if (secondListener != null && secondListener.get() != null) {
                secondListener.get().onProgress(model.track.id, progress);
            }
        }
    };

    private static void onDrcLoaded(String s) {
    }

    private static void onLrcLoaded(String s) {
    }

}
