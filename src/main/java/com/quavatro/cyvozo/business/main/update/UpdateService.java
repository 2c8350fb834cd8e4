/*
 * Downloads an update package in the background and checks its MD5 against the server value. It
 * then either opens the system installer or, for mode 4, posts a DownloadCompleteEvent so the UI
 * can ask before installing. onStartCommand reads the UpdateModel, picks the URL and starts a
 * download. The download listener turns each callback into a Handler message (1 start, 2 progress,
 * 3 finish, 4 error), and handleMessage acts on them on the Handler's thread. A per-version
 * counter in preferences records completed downloads for modes 2 and 4; UpdateView reads it to
 * stop offering an update after three.
 */
package com.quavatro.cyvozo.business.main.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.business.main.update.event.DownloadCompleteEvent;
import com.quavatro.cyvozo.business.tab.game.activity.InstallPackageActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.update.UpdateModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.network.download.DownloadListener;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class UpdateService extends Service implements Handler.Callback {
    public static String TAG = "UpdateService";

    private String downloadingText;

    /**
     * Set from the intent on every start command. The completion path, the file name builder and
     * the update counter all read it, so a later start replaces the model used by an earlier
     * download that is still running.
     */
    private UpdateModel updateModel;

    private Notification.Builder notificationBuilder = null;

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the service, which is the main thread for a Service. Download callbacks are funnelled
     * through it so all completion work runs on that one thread.
     */
    private final Handler handler = new Handler(this);

    private NotificationManager notificationManager = null;

    /**
     * Assigned at most once per service instance, from the low 32 bits of the current time in
     * milliseconds.
     */
    private int downloadId = 0;

    private PendingIntent pendingIntent = null;
    /**
     * -1 means the counter has not yet been read from preferences; increaseUpdateTimes loads it on
     * first use and keeps it in memory afterwards.
     */
    private int updateTimes = -1;

    /**
     * Runs for message 3. A missing path or file ends quietly, and without an upgrade model
     * nothing further happens, so no install is started. A mismatching or absent expected MD5
     * deletes the file and stops the service.
     */
    private void handleDownloadComplete(DownloadTask downloadTask) {
        IKLog.verbose(TAG, "downLoadCompleteHandle");
        String path = downloadTask.getFilePath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (this.updateModel != null && this.updateModel.upgrade != null) {
            FileHashing.hashFile(file);
            if (!matchesMd5(file, this.updateModel.upgrade.md5)) {
                IKLog.info(TAG, "DOWNLOAD_MD5_MISMATCH");
                file.delete();
                stopSelf();
                return;
            }
            // mode 4: downloaded silently, the install prompt is shown by the listener of the event
            if (this.updateModel.upgrade.mode == 4) {
                // Pending download messages are dropped before posting, so no later message can
                // act on this finished download.
                this.handler.removeCallbacksAndMessages(null);
                EventBus.getDefault().post(new DownloadCompleteEvent(this.updateModel, downloadTask));
                increaseUpdateTimes();
                stopSelf();
                return;
            }
            // Only mode 2 counts toward the limit on this path; other modes install without
            // touching the counter.
            if (this.updateModel.upgrade.mode == 2) {
                increaseUpdateTimes();
            }
            installApk(path);
            stopSelf();
        }
    }

    /**
     * Hashes the file in 8 KB chunks and compares the lowercase hex digest with the expected
     * value, ignoring case and surrounding whitespace. An empty expected value, or any read or
     * digest failure, counts as a mismatch, so the download is discarded.
     */
    private static boolean matchesMd5(File file, String expected) {
        if (TextUtils.isEmpty(expected)) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two hex digits per byte, zero padded: byte 0x0A becomes "0a" and -1 becomes
                // "ff", so the digest string is always 32 characters long.
                sb.append(String.format("%02x", b));
            }
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds one to the per-version counter stored under the upgrade version plus "_time" and
     * commits it at once. For version "5.1.0" holding 2, the key "5.1.0_time" becomes 3. Callers
     * must ensure updateModel.upgrade is non-null.
     */
    private void increaseUpdateTimes() {
        if (this.updateTimes < 0) {
            this.updateTimes = PreferenceManager.getInstance().getInt(this.updateModel.upgrade.version + "_time", 0);
        }
        this.updateTimes++;
        PreferenceManager.getInstance().putInt(this.updateModel.upgrade.version + "_time", this.updateTimes);
        PreferenceManager.getInstance().commit();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 2:
                IKLog.verbose(TAG, "DOWNLOAD_DOING");
                if (this.updateModel != null && this.updateModel.upgrade != null && this.updateModel.upgrade.mode == 4) {
                    stopSelf();
                    break;
                }
                break;
            case 3:
                // Only the finish message carries the task needed to locate the file; a null or
                // foreign object is ignored.
                if (message.obj != null && (message.obj instanceof DownloadTask)) {
                    handleDownloadComplete((DownloadTask) message.obj);
                }
                break;
            case 4:
                IKLog.info(TAG, "DOWNLOAD_FAIL");
                stopSelf();
                break;
            case 1:
                IKLog.verbose(TAG, "DOWNLOAD_START");
                break;
            default:
                stopSelf();
                break;
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.downloadingText = getResources().getString(R.string.download_doing);
        IKLog.verbose("FindLogTipException", "UpdateService onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacksAndMessages(null);
        IKLog.verbose("FindLogTipException", "UpdateService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IKLog.verbose("FindLogTipException", "UpdateService onStartCommand");
        if (intent == null || intent.getExtras() == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        this.updateModel = (UpdateModel) intent.getSerializableExtra("UPDATE_INFO");
        String url = intent.getStringExtra("DOWNLOAD_URL");
        if (this.updateModel != null && this.updateModel.upgrade != null && !TextUtils.isEmpty(this.updateModel.upgrade.url)) {
            url = this.updateModel.upgrade.url;
        }
        DownloadTask downloadTask = Downloader.getTask(url);
        // A new download starts unless the downloader already holds a task for this URL with
        // status 2; in that case only a log line is written.
        if (downloadTask == null || downloadTask.getStatus() != 2) {
            startDownload(url);
            return super.onStartCommand(intent, flags, startId);
        }
        IKLog.verbose("FindLogTipException", "UpdateService show tip 正在下载，请等待安装");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Makes the file readable by others and opens its two parent directories, then launches the
     * system package installer on it. Each chmod runs as a separate shell process, and its exit
     * status is not checked.
     */
    public void installApk(String path) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                Runtime.getRuntime().exec("chmod 755 " + file.getParentFile().getAbsolutePath());
                if (file.getParentFile().getParentFile() != null) {
                    Runtime.getRuntime().exec("chmod 755 " + file.getParentFile().getParentFile().getAbsolutePath());
                }
            }
            Runtime.getRuntime().exec("chmod 644 " + path);
            Intent intent = new Intent("android.intent.action.VIEW");
            // From Android O an app needs permission to request installs. Without it, the path
            // goes to InstallPackageActivity and this method returns before its own stopSelf,
            // leaving the stop to the caller.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
                InstallPackageActivity.start(this, path);
                return;
            }
            // From Android N, a file URI passed to another app throws FileUriExposedException, so
            // a FileProvider content URI with a read grant is used instead.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(getApplicationContext(), "com.quavatro.phonevr.fileProvider", file) : Uri.fromFile(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is required because a Service is not an Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    /**
     * Derives the saved file name from the last URL segment and inserts the upgrade version,
     * without dots, before the extension. A URL ending in "/app.apk" with version "3.2.0" gives
     * "app_320.apk". With no URL, the name is the resource name of inke_name plus ".apk". Spaces
     * are removed from the result.
     */
    private String buildFileName(String url) {
        String fileName = getResources().getResourceName(R.string.inke_name);
        StringBuilder sb = new StringBuilder();
        try {
            if (TextUtils.isEmpty(url)) {
                sb.append(fileName);
                sb.append(".apk");
            } else {
                fileName = url.substring(url.lastIndexOf("/") + 1);
                if (this.updateModel == null || this.updateModel.upgrade == null || TextUtils.isEmpty(this.updateModel.upgrade.version)) {
                    sb.append(fileName);
                } else {
                    // In a segment without a dot, lastIndexOf returns -1 and substring throws. The
                    // catch then uses the segment plus ".apk", so a URL ending in "/download" with
                    // a version set yields "download.apk".
                    String baseName = fileName.substring(0, fileName.lastIndexOf(".")).trim();
                    String extension = fileName.substring(fileName.lastIndexOf(".")).trim();
                    sb.append(baseName);
                    sb.append("_");
                    sb.append(this.updateModel.upgrade.version.replace(".", ""));
                    sb.append(extension);
                }
            }
        } catch (Exception e) {
            if (sb.length() > 0) {
                sb.delete(0, sb.length());
            }
            sb.append(fileName);
            sb.append(".apk");
            e.printStackTrace();
        }
        return sb.toString().trim().replace(" ", "");
    }

    /**
     * Starts the download into the APK directory and subscribes to the returned stream. The
     * listener methods only forward to the Handler; every message carries the task except the
     * start message.
     */
    private void startDownload(final String url) {
        ReqDonwloadParam reqDonwloadParam = buildDownloadParam(url);
        if (this.downloadId == 0) {
            this.downloadId = (int) System.currentTimeMillis();
        }
        IKLog.verbose("FindLogTipException", "UpdateService startDownLoad show tip 正在下载，请等待安装");
        Downloader.download(new DownloadListener() {
            @Override
            public void onProgress(DownloadTask downloadTask) {
                if (downloadTask != null) {
                    UpdateService.this.sendHandlerMessage(2, downloadTask);
                }
            }

            @Override
            public void onError(DownloadTask downloadTask, String message, Exception exception) {
                if (downloadTask != null) {
                    UpdateService.this.sendHandlerMessage(4, downloadTask);
                }
            }

            @Override
            public void onFinish(DownloadTask downloadTask) {
                if (downloadTask != null) {
                    UpdateService.this.sendHandlerMessage(3, downloadTask);
                }
            }

            @Override
            public void onStart(String startUrl) {
                if (startUrl != null) {
                    UpdateService.this.sendHandlerMessage(1, null);
                }
            }
        }, reqDonwloadParam).subscribe(new DefaultSubscriber("UpdateService startDownLoad()"));
    }

    /**
     * Posts a pooled Message to the Handler; the task travels in obj so handleMessage can check
     * its type.
     */
    private void sendHandlerMessage(int what, DownloadTask downloadTask) {
        Message message = this.handler.obtainMessage();
        message.obj = downloadTask;
        message.what = what;
        this.handler.sendMessage(message);
    }

    /**
     * Files go into FileDirs.getApkDir under the name produced by buildFileName.
     */
    private ReqDonwloadParam buildDownloadParam(String url) {
        ReqDonwloadParam reqDonwloadParam = new ReqDonwloadParam(url);
        reqDonwloadParam.folder = FileDirs.getApkDir();
        reqDonwloadParam.fileName = buildFileName(url);
        return reqDonwloadParam;
    }
}
