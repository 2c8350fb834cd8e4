/*
 * Downloads one DLInfo's url over HTTP into a file and reports each outcome both through an
 * optional listener and in DLInfo.state. A task is built by create or createWithRequest, which
 * bind a helper callable back to the task so that FutureTask's run executes download(). A resumed
 * download sends a Range header starting at downloadLength and checks the response length against
 * the stored total, restarting from zero on any mismatch. ProgressFile writes the incoming chunks,
 * updates downloadLength and process, and throttles progress callbacks. requestCancel stops the
 * copy and ends as a pause (state 3), while FutureTask's cancel ends as a cancel (state 4).
 */
package com.cyvozo.gift.resource.download.task;

import android.text.TextUtils;

import com.cyvozo.gift.bitmap.IoUtils;
import com.quavatro.cyvozo.network.http.FileUtils;
import com.quavatro.cyvozo.network.http.request.HttpRequest;
import com.quavatro.cyvozo.network.http.request.UrlRequest;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import okhttp3.Response;

public final class DownloadTask extends FutureTask<DLInfo> implements Callable<DLInfo> {

    private final DLInfo downloadInfo;

    private final DownloadListener2 listener;

    private final HttpRequest request;

    /**
     * Checked before each 8192-byte chunk is read; a stop caused by it is reported as a pause, and
     * the partial file and downloadLength are kept for a later resume.
     */
    private boolean cancelRequested = false;

    /**
     * FutureTask needs its callable at construction, before the task exists, so this callable is
     * created empty and bound to the task afterwards; calling it unbound throws.
     */
    private static class BoundTaskCallable<V> implements Callable<V> {

        private DownloadTask task;

        void bind(DownloadTask task) {
            this.task = task;
        }

        @Override
        public V call() throws Exception {
            if (task == null) throw new IllegalStateException("Bound task not allow null!");
            return (V) task.download();
        }
    }

    public static DownloadTask create(DLInfo info, DownloadListener2 callback) {
        BoundTaskCallable<DLInfo> boundTask = new BoundTaskCallable<DLInfo>();
        DownloadTask downloadTask = new DownloadTask(boundTask, info, callback, new UrlRequest(info.url));
        boundTask.bind(downloadTask);
        return downloadTask;
    }

    /**
     * Same as create but with a caller-supplied request; a null request is only rejected inside
     * download, after the folders have been prepared.
     */
    public static DownloadTask createWithRequest(DLInfo info, DownloadListener2 callback, HttpRequest request) {
        BoundTaskCallable<DLInfo> boundTask = new BoundTaskCallable<DLInfo>();
        DownloadTask downloadTask = new DownloadTask(boundTask, info, callback, request);
        boundTask.bind(downloadTask);
        return downloadTask;
    }


    /**
     * @param downloadInfo 不能为null
     * @param listener     可以为null
     * @param c            必须绑定task
     */
    private DownloadTask(BoundTaskCallable<DLInfo> c, DLInfo downloadInfo, DownloadListener2 listener, HttpRequest request) {
        super(c);
        if (downloadInfo == null) {
            throw new IllegalArgumentException("Miss download info");
        }
        this.downloadInfo = downloadInfo;
        this.listener = listener;
        this.request = request;
    }

    public void requestCancel() {
        cancelRequested = true;
    }

    public boolean isCancelRequested() {
        return cancelRequested;
    }

    /**
     * Runs on the executing thread and returns the same DLInfo in every case; failures are never
     * thrown but recorded as state 6 with an error callback.
     */
    public DLInfo download() throws Exception {
        final String url = downloadInfo.url;

        if (TextUtils.isEmpty(url)) {
            downloadInfo.state = 6;
            notifyError(url, downloadInfo, "Miss url");
            return downloadInfo;
        }
        notifyStart(url, downloadInfo);

        // The temp folder falls back to folder, so this check effectively requires folder and
        // fileName.
        if (TextUtils.isEmpty(downloadInfo.folder) || TextUtils.isEmpty(downloadInfo.getDownloadTempFolder()) || TextUtils.isEmpty(downloadInfo.fileName)) {
            downloadInfo.state = 6;
            notifyError(url, downloadInfo, "Miss folder or fileName empty.");
            return downloadInfo;
        }

        if (isCancelled()) {
            downloadInfo.state = 4;
            notifyCancel(url, downloadInfo);
            return downloadInfo;
        }

        File mTempFolder = new File(downloadInfo.getDownloadTempFolder());
        if (!mTempFolder.exists()) {
            mTempFolder.mkdirs();
        }

        File downloadFile = new File(mTempFolder, downloadInfo.fileName);
        long rangeStart = downloadInfo.downloadLength;
        // 只有暂停(3)或下载中(2)的任务才续传
        if (downloadInfo.state != 3 && downloadInfo.state != 2) {
            rangeStart = 0;
        } else if (rangeStart > downloadFile.length() || rangeStart > downloadInfo.total) {
            FileUtils.deleteFile(downloadFile.getAbsolutePath());
            rangeStart = 0;
        }

        if (request == null) {
            downloadInfo.state = 6;
            notifyError(url, downloadInfo, "Miss request.");
            return downloadInfo;
        }

        Response response = null;

        downloadInfo.state = 2;
        // Reports the stored percentage, so a resumed task shows its earlier progress before any
        // new bytes arrive.
        notifyProgress(url, downloadInfo, downloadInfo.process, 0);

        long contentLength;
        // Each pass re-requests from rangeStart. A length mismatch resets total and rangeStart to
        // 0 and deletes the file, so the next pass takes the total==0 branch with no file on disk
        // and leaves the loop.
        while (true) {
            try {
                response = request.addHeader("RANGE", "bytes=" + String.valueOf(rangeStart) + "-").execute();
            } catch (IOException e) {
                e.printStackTrace();
                downloadInfo.state = 6;
                notifyError(url, downloadInfo, "Network error." + e.getMessage());
                return downloadInfo;
            }
            // 4xx and 5xx count as server failure here, except 416 to a resumed range, the answer
            // for a file already complete; other codes fall through to the length checks.
            if (response == null || (response.code() >= 400 && !(response.code() == 416 && rangeStart > 0))) {
                downloadInfo.state = 6;
                notifyError(url, downloadInfo, "Server error or file not found.");
                return downloadInfo;
            }

            // For a ranged reply this is only the remaining bytes. Example: total 10000 and
            // rangeStart 4000 expect 6000. If the server ignores Range and sends all 10000, the
            // sum 14000 mismatches and the download restarts from 0.
            contentLength = response.body().contentLength();
            if (downloadInfo.total == 0) {
                //判断返回的长度与原文件大小
                downloadInfo.total = contentLength;
                if (downloadFile.exists() && downloadFile.length() > downloadInfo.total) {
                    //文件下载异常，重新下载
                    downloadInfo.total = 0;
                    FileUtils.deleteFile(downloadFile.getAbsolutePath());
                    rangeStart = 0;
                } else {
                    break;
                }
            } else if (downloadInfo.total != contentLength + rangeStart) {
                downloadInfo.total = 0;
                FileUtils.deleteFile(downloadFile.getAbsolutePath());
                rangeStart = 0;
            } else if (downloadFile.exists() && downloadFile.length() > downloadInfo.total) {
                downloadInfo.total = 0;
                FileUtils.deleteFile(downloadFile.getAbsolutePath());
                rangeStart = 0;
            } else {
                break;
            }
        }
        // The file already holds every byte. Example: total, offset and file length are all 10000,
        // so the task completes without reading the body. The rangeStart > 0 test keeps an empty
        // zero-length download out of this path.
        if (downloadFile.exists() && downloadFile.length() == rangeStart && rangeStart == downloadInfo.total && rangeStart > 0) {
            downloadInfo.state = 5;
            notifyProgress(url, downloadInfo, 100, 0);
            notifyComplete(url, downloadInfo);
            return downloadInfo;
        }

        // Mode rw keeps the existing bytes, and seeking to rangeStart appends the new range after
        // them; the starting count makes progress include the earlier bytes.
        ProgressFile pfWriter = new ProgressFile(downloadFile, this, rangeStart);
        pfWriter.seek(rangeStart);

        InputStream is = response.body().byteStream();
        try {
            copyStream(is, pfWriter);
        } catch (IOException e) {
            e.printStackTrace();
            downloadInfo.state = 6;
            notifyError(url, downloadInfo, "Download write file failed." + e.getMessage());
            return downloadInfo;
        }

        // Cancel is checked before pause, so a task that is both cancelled and pause-requested
        // reports cancel. Only a run that was not stopped is judged by file length, and a
        // mismatched file is deleted.
        if (isCancelled()) {
            downloadInfo.state = 4;
            notifyCancel(url, downloadInfo);
            return downloadInfo;
        } else if (isCancelRequested()) {
            downloadInfo.state = 3;
            notifyPause(url, downloadInfo);
            return downloadInfo;
        } else if (downloadFile.length() != downloadInfo.total) {
            downloadInfo.state = 6;
            FileUtils.deleteFile(downloadFile.getAbsolutePath());
            notifyError(url, downloadInfo, "Unknown error!（File length not match）");
            return downloadInfo;
        } else {
            downloadInfo.state = 5;
            notifyComplete(url, downloadInfo);
            return downloadInfo;
        }
    }

    /**
     * copy输入流到输出流
     *
     * @param is input stream (去了就会关流)
     * @param os output stream
     * @return 拷贝的字节总数
     */
    private int copyStream(InputStream is, RandomAccessFile os) throws IOException {
        if (is == null || os == null) return -1;
        byte[] data = new byte[8192];

        BufferedInputStream bis = new BufferedInputStream(is, data.length);
        int n, total = 0;
        try {
            // The flags are tested before each read, so a stop never consumes another chunk from
            // the network.
            while (!isCancelRequested() && !isCancelled() && (n = bis.read(data, 0, data.length)) != -1) {
                os.write(data, 0, n);
                total += n;
            }
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(bis);
            IoUtils.closeQuietly(is);
        }
        return total;
    }

    /**
     * Every listener callback runs synchronously on the thread executing download, and a null
     * listener is skipped.
     */
    private void notifyStart(String url, DLInfo download) {
        if (listener != null) {
            listener.onStart(url, download);
        }
    }

    private void notifyProgress(String url, DLInfo dlinfo, int progress, long speed) {
        if (listener != null) {
            listener.onProgress(url, dlinfo, progress, speed);
        }
    }

    private void notifyPause(String url, DLInfo download) {
        if (listener != null) {
            listener.onPause(url, download);
        }
    }

    private void notifyCancel(String url, DLInfo download) {
        if (listener != null) {
            listener.onCancel(url, download);
        }
    }

    private void notifyComplete(String url, DLInfo download) {
        if (listener != null) {
            listener.onComplete(url, download);
        }
    }

    private void notifyError(String url, DLInfo download, String exception) {
        if (listener != null) {
            listener.onError(url, download, exception);
        }
    }

    @Override
    public DLInfo call() throws Exception {
        return download();
    }


    /**
     * Only the three-argument write is overridden, which is the one copyStream uses, so every
     * chunk updates the shared DLInfo.
     */
    private static final class ProgressFile extends RandomAccessFile {

        final DownloadTask owner;
        /**
         * downloadedBytes is the absolute file position including the resumed prefix, used for
         * percentage; sessionBytes counts only this run, used for speed.
         */
        long downloadedBytes, startTime, sessionBytes, lastReportTime;

        ProgressFile(File file, DownloadTask owner, long startStamp) throws FileNotFoundException {
            super(file, "rw");
            this.owner = owner;
            this.downloadedBytes = startStamp;
            this.startTime = System.currentTimeMillis();
            this.lastReportTime = System.currentTimeMillis();
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            super.write(buffer, offset, count);
            downloadedBytes += count;
            sessionBytes += count;
            owner.downloadInfo.downloadLength = downloadedBytes;
            // Speed is bytes per second over the whole session, with elapsed time truncated to
            // whole seconds and floored at 1. Example: 300000 bytes after 1500 ms gives 1 s and
            // 300000 B/s.
            long spendTime = (System.currentTimeMillis() - startTime) / 1000;
            if (spendTime == 0) spendTime = 1;
            long speed = (sessionBytes == 0 ? 1 : sessionBytes) / spendTime;
            // The percentage is truncated. Example: 2500 of 10000 bytes gives 25.
            int process = (int) (((downloadedBytes == 0 ? 1 : downloadedBytes) * 1.0F / owner.downloadInfo.total) * 100f);
            owner.downloadInfo.process = process;
            long now = System.currentTimeMillis();
            // Progress callbacks fire at most every 100 ms, except that any write at 100 percent
            // always reports.
            if (now - lastReportTime >= 100 || process >= 100) {
                lastReportTime = now;
                owner.notifyProgress(owner.downloadInfo.url, owner.downloadInfo, process, speed);
            }
        }
    }

}
