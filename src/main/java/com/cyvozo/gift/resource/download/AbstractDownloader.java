/*
 * Downloads the file described by a DLInfo into its folder, skipping the network when a complete
 * earlier copy is already at the destination or in the temporary folder, and otherwise running
 * DownloadTask instances on the calling thread with a bounded number of retries. The downloader is
 * also each task's listener. Start, progress, pause and cancel events pass straight to the outer
 * listener, while completion goes through the MD5 check and the move from the temporary folder to
 * the final folder. The completed and failed flags let verification and error reporting happen at
 * most once per instance, even if both start() and the task callback reach them. cancel() and
 * obtainTask are synchronized on the instance.
 */
package com.cyvozo.gift.resource.download;

import android.text.TextUtils;

import com.cyvozo.gift.bitmap.IoUtils;
import com.cyvozo.gift.resource.download.task.DLInfo;
import com.cyvozo.gift.resource.download.task.DownloadListener2;
import com.cyvozo.gift.resource.download.task.DownloadTask;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.logger.IKLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractDownloader implements DownloadListener2 {
    /**
     * Set by whichever of start() or onComplete first sees success, so verification and the move
     * run only once.
     */
    private final AtomicBoolean completed = new AtomicBoolean(false);
    /**
     * Holds the task now running or last run. It is replaced on each retry and is the one cancel()
     * asks to stop.
     */
    private DownloadTask currentTask;
    /**
     * Guards onError so the outer listener gets at most one error callback per instance.
     */
    private final AtomicBoolean failed = new AtomicBoolean(false);
    private boolean finished = false;
    private final DLInfo info;
    private DownloadListener2 listener;
    /**
     * Starts at info.maxRetry and drops by one each time shouldRetry returns true.
     */
    protected int retriesLeft;
    private final int type;
    private boolean cancelled = false;


    protected AbstractDownloader(DLInfo info, int type, DownloadListener2 listener) {
        this.info = info;
        this.retriesLeft = info.maxRetry;
        this.type = type;
        this.listener = listener;
    }

    protected String getDownloadFolder(DLInfo info) {
        return info.folder;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public synchronized void cancel() {
        this.cancelled = true;
        if (this.currentTask != null) {
            this.currentTask.requestCancel();
        }
    }

    /**
     * Returns null when no task should run. If no task was ever created, the listener first hears
     * onCancel when finished, or onPause when cancelled. With again set, the previous task is
     * cancelled with cancel(false) and a fresh one is built from the given info; without it, an
     * existing task is reused.
     */
    protected synchronized DownloadTask obtainTask(DLInfo info, boolean again) {
        if (isFinished()) {
            if (this.currentTask == null) {
                onCancel(info.url, info);
            }
            return null;
        } else if (isCancelled()) {
            if (this.currentTask == null) {
                onPause(info.url, info);
            }
            return null;
        } else {
            if (again) {
                DownloadTask task = this.currentTask;
                if (task != null) {
                    task.cancel(false);
                }
                this.currentTask = DownloadTask.create(info, this);
            } else if (this.currentTask == null) {
                this.currentTask = DownloadTask.create(info, this);
            }
            return this.currentTask;
        }
    }

    public void start() {
        String url = this.info.url;
        if (TextUtils.isEmpty(url)) {
            onError(url, this.info, "Url is empty!");
            return;
        }
        String name = this.info.fileName;
        // The final path is folder, separator and fileName, the same file moveAndComplete later
        // writes.
        String destination = this.info.folder.concat(File.separator).concat(name);
        // Fast path for a file already in place: it must be a regular file whose length equals the
        // recorded lastDownloadSuccessLength, and no unzip may be pending. A recorded length of
        // zero or less always forces a download.
        if (IoUtils.exists(destination) && this.info.lastDownloadSuccessLength > 0 && new File(destination).length() == this.info.lastDownloadSuccessLength && !this.info.unzip && new File(destination).isFile()) {
            // Files of 8 MB or more are not md5-checked
            if (TextUtils.isEmpty(this.info.md5) || this.info.lastDownloadSuccessLength >= 8388608L) {
                IKLog.verbose("IDownload Res already download, notify finish: length %s : %s", Long.valueOf(this.info.lastDownloadSuccessLength), url);
                notifyFinished(url, this.info);
                return;
            }
            // The stored hash is compared ignoring case. Both a mismatch and an IOException fall
            // through to a fresh download rather than an error.
            try {
                if (this.info.md5.equalsIgnoreCase(FileHashing.readTextFromPath(destination))) {
                    IKLog.verbose("IDownload Res already download, notify finish: %s", url);
                    notifyFinished(url, this.info);
                    return;
                }
            } catch (IOException e) {
                IKLog.verbose("IDownload Check res md5 failed : %s", e.getMessage());
            }
            IKLog.verbose("IDownload Res md5 mismatch, download again!!! %s", this.info.url);
        }
        DLInfo dLInfo = this.info;
        // dLInfo is the same object as this.info, so the temp folder chosen by getDownloadFolder,
        // which a subclass may override, is seen by every later step.
        dLInfo.setDownloadTempFolder(getDownloadFolder(dLInfo));
        // For zip downloads or type 0, a complete file left in the temp folder is finished through
        // moveAndComplete instead of being fetched again, using the same length and MD5 rules as
        // above.
        if (this.info.unzip || this.info.type == 0) {
            String tmpPath = dLInfo.getDownloadTempFolder().concat(File.separator).concat(name);
            File tmpFile = new File(tmpPath);
            if (tmpFile.exists() && tmpFile.isFile() && this.info.lastDownloadSuccessLength > 0 && tmpFile.length() == this.info.lastDownloadSuccessLength) {
                if (TextUtils.isEmpty(this.info.md5) || this.info.lastDownloadSuccessLength >= 8388608L) {
                    moveAndComplete(url, this.info);
                    return;
                }
                try {
                    if (this.info.md5.equalsIgnoreCase(FileHashing.readTextFromPath(tmpPath))) {
                        IKLog.verbose("IDownload Res already download, notify completed: %s", url);
                        moveAndComplete(url, this.info);
                        return;
                    }
                } catch (IOException e2) {
                    IKLog.verbose("IDownload Check res md5 failed : %s", e2.getMessage());
                }
                IKLog.verbose("IDownload Res md5 mismatch, download again!!! %s", this.info.url);
            }
        }
        try {
            IoUtils.makeDirs(dLInfo.folder);
            IoUtils.makeDirs(dLInfo.getDownloadTempFolder());
        } catch (Throwable ex) {
            dLInfo.state = 6;
            onError(url, this.info, "Create folder error!" + ex.getMessage());
            return;
        }
        // A null task means the download was cancelled or finished. Any listener callback has
        // already been made in obtainTask.
        DownloadTask task = obtainTask(dLInfo, false);
        if (task == null) {
            return;
        }
        DLInfo taskInfo;
        try {
            // run() is called directly, so the attempt happens on this thread, and get() supplies
            // the resulting info. A thrown error ends the download with no retry.
            task.run();
            taskInfo = task.get();
        } catch (Throwable ex) {
            onError(url, dLInfo, "Download error! " + ex.getMessage());
            return;
        }
        // Only state 5 is treated as success. Example with maxRetry 2: the first attempt fails,
        // shouldRetry leaves 1, the second fails, it leaves 0, the third fails, and the loop ends
        // with "Final error!", so there are three attempts in all.
        while (taskInfo.state != 5 && shouldRetry()) {
            // The retry is built from the previous attempt's info, not from this.info.
            DownloadTask task2 = obtainTask(taskInfo, true);
            if (task2 == null) {
                return;
            }
            try {
                task2.run();
                taskInfo = task2.get();
            } catch (Throwable ex) {
                onError(url, taskInfo, "Download error! " + ex.getMessage());
                return;
            }
        }
        if (taskInfo.state == 5) {
            // Skips verification if the task's onComplete callback has already run it.
            if (this.completed.compareAndSet(false, true)) {
                verifyDownloadedFile(url, this.info);
            }
        } else {
            onError(url, this.info, "Final error!");
        }
    }

    /**
     * The MD5 is checked only when one is set and the temp file is a regular file under 8 MB.
     * Otherwise the file is moved without a hash check. A read failure counts as a mismatch.
     */
    private void verifyDownloadedFile(String url, DLInfo info) {
        boolean checkMd5Result;
        File tempFile = new File(info.getDownloadTempFolder(), info.fileName);
        if (!TextUtils.isEmpty(info.md5) && tempFile.isFile() && tempFile.length() < 8388608L) {
            checkMd5Result = false;
            try {
                String md5 = FileHashing.readTextFromFile(tempFile);
                IKLog.verbose("IDownload res file md5 : %s, info md5 : %s, url : %s ,length : %s", md5, info.md5, url, Long.valueOf(tempFile.length()));
                checkMd5Result = info.md5.equalsIgnoreCase(md5);
            } catch (IOException e) {
                IKLog.verbose("IDownload Check res md5 failed : %s", e.getMessage());
            }
            if (checkMd5Result) {
                moveAndComplete(url, info);
            } else {
                onError(url, info, "Res md5 mismatch!");
            }
        } else {
            moveAndComplete(url, info);
        }
    }

    /**
     * The move happens only when the temp and final paths differ, the temp file exists and its
     * length equals info.total. Success is then judged only by the final file's existence and
     * length, which also covers the case where both folders are the same.
     */
    protected void moveAndComplete(String url, DLInfo info) {
        File tmpFile = new File(info.getDownloadTempFolder(), info.fileName);
        File destinationFile = new File(info.folder, info.fileName);
        File folder = new File(info.folder);
        boolean folderExist = folder.exists();
        boolean pathFlag = !tmpFile.getAbsolutePath().equals(destinationFile.getAbsolutePath());
        boolean tmpFileExist = tmpFile.exists();
        boolean lengthFlag = tmpFile.length() == info.total;
        if (pathFlag && tmpFileExist && lengthFlag) {
            if (!folderExist) {
                folder.mkdirs();
            }
            boolean moveResult = moveFile(tmpFile, destinationFile);
            if (!moveResult) {
                // A failed copy may leave a partial destination file, so it is removed before the
                // length check reports the error.
                destinationFile.delete();
            }
            IKLog.verbose("download file success. move state : %s", Boolean.valueOf(moveResult));
        }
        if (destinationFile.exists() && destinationFile.length() == info.total) {
            notifyFinished(url, info);
        } else {
            onError(url, info, "Download file not found or length not match : " + destinationFile.length());
        }
    }

    // Copies a file or a directory tree to toFile, then deletes the source
    private boolean moveFile(File fromFile, File toFile) {
        if (fromFile == null || !fromFile.exists() || toFile == null) {
            return false;
        }
        // A regular file already at the target is deleted first. An existing directory is kept and
        // filled.
        if (toFile.exists() && !toFile.isDirectory()) {
            toFile.delete();
        }
        if (!fromFile.isDirectory()) {
            int bytesRead;
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileInputStream = new FileInputStream(fromFile);
                fileOutputStream = new FileOutputStream(toFile);
                byte[] buffer = new byte[1024];
                while (true) {
                    bytesRead = fileInputStream.read(buffer);
                    // Reading stops on -1 at end of file, and also on a zero-length read.
                    if (bytesRead <= 0) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
                fileOutputStream.flush();
            } catch (Throwable th) {
                IKLog.verbose("move file failed : %s", th.getMessage());
                return false;
            } finally {
                IoUtils.closeQuietly(fileInputStream);
                IoUtils.closeQuietly(fileOutputStream);
            }
            // The source is deleted only after a full copy and flush. A failed copy returns early
            // and keeps it.
            fromFile.delete();
            return true;
        } else {
            // Children are moved recursively and their results are ignored, so a directory move
            // always returns true.
            if (!toFile.exists() || !toFile.isDirectory()) {
                toFile.mkdirs();
            }
            File[] files = fromFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    moveFile(file, new File(toFile, file.getName()));
                }
            }
            fromFile.delete();
            return true;
        }
    }

    protected final void notifyFinished(String url, DLInfo info) {
        DownloadListener2 downloadListener2 = this.listener;
        if (downloadListener2 != null) {
            downloadListener2.onComplete(url, info);
        }
    }

    /**
     * Each true result uses up one retry, so the counter bounds the extra attempts rather than the
     * total.
     */
    protected boolean shouldRetry() {
        if (this.retriesLeft <= 0) {
            return false;
        }
        IKLog.verbose("Download retry. maxRetry : %s, url : %s", Integer.valueOf(this.retriesLeft), this.info.url);
        this.retriesLeft--;
        return true;
    }


    @Override
    public void onStart(String url, DLInfo info) {
        DownloadListener2 downloadListener2 = this.listener;
        if (downloadListener2 != null) {
            downloadListener2.onStart(url, info);
        }
    }

    @Override
    public void onProgress(String url, DLInfo info, int progress, long total) {
        DownloadListener2 downloadListener2 = this.listener;
        if (downloadListener2 != null) {
            downloadListener2.onProgress(url, info, progress, total);
        }
    }

    @Override
    public void onPause(String url, DLInfo info) {
        DownloadListener2 downloadListener2 = this.listener;
        if (downloadListener2 != null) {
            downloadListener2.onPause(url, info);
        }
    }

    @Override
    public void onCancel(String url, DLInfo info) {
        DownloadListener2 downloadListener2 = this.listener;
        if (downloadListener2 != null) {
            downloadListener2.onCancel(url, info);
        }
    }

    @Override
    public void onComplete(String url, DLInfo info) {
        // Verifies this.info rather than the info passed in, and does nothing if start() already
        // verified.
        if (this.completed.compareAndSet(false, true)) {
            verifyDownloadedFile(url, this.info);
        }
    }

    @Override
    public void onError(String url, DLInfo info, String message) {
        // Only the first error reaches the listener. Later errors from retries or the move are
        // dropped.
        if (this.failed.compareAndSet(false, true)) {
            DownloadListener2 downloadListener2 = this.listener;
            if (downloadListener2 != null) {
                downloadListener2.onError(url, info, message);
            }
        }
    }
}
