/*
 * Downloads a file over HTTP on an IntentService worker thread, saves it under the storage root,
 * then opens the system installer for it as an APK. startDownload builds the intent that
 * onHandleIntent recognizes; onStartCommand posts the progress notification first, so the builder
 * and manager fields are set before downloadApk reports progress through them. Progress goes both
 * to the notification and to a posted DownloadProgressEvent, and an I/O failure cancels the
 * notification and skips installation.
 */
package com.quavatro.cyvozo.business.game.download;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.compat.ServiceStarter;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.tab.game.activity.InstallPackageActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载服务
 * Only support HTTP URL
 * you can get the progress in the notification bar
 * and when the download is finished, it will install the apk.
 */
public class DownloadService extends IntentService {

    private static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Taken from the clock when the class loads, so it stays fixed for the process but differs
     * between runs; the cast keeps only the low 32 bits.
     */
    private static final int NOTIFICATION_ID = (int) System.currentTimeMillis();
    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * start download
     * @param context context
     * @param url download url
     */
    public static void startDownload(Context context, String url) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d(TAG, "startActionDownload: ");
        }
        Intent intent = new Intent(context, DownloadService.class);
        // The action and extra key must match the strings onHandleIntent checks.
        intent.setAction("action.DOWNLOAD");
        intent.putExtra("extra.DOWNLOAD_URL", url);
        ServiceStarter.startServiceMaybeThrow(context, intent, true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread for each start request before its intent is handled, so the
        // notification fields are ready; every request reuses the same notification ID and
        // replaces the previous one.
        showNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * show notification for download progress
     */
    private void showNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("App")
                .setContentText("正在下载")
                .setProgress(100, 0, false)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.ic_launcher));

        // android 4.4W+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setGroup("group_common");
        }
        // android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("channel_rom");
        }
        // 通知发出
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, builder.build());
        notificationManager = manager;
        notificationBuilder = builder;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d(TAG, "onHandleIntent: ");
        }
        if (intent != null) {
            final String action = intent.getAction();
            if ("action.DOWNLOAD".equals(action)) {
                downloadApk(intent.getStringExtra("extra.DOWNLOAD_URL"));
            }
        }
    }

    /**
     * download apk to sd card
     * @param downLoadUrl url
     */
    private void downloadApk(String downLoadUrl) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d(TAG, "handleActionDownload: " + downLoadUrl);
        }

        String highVersionSavePath = getSavePath(downLoadUrl);

        float hadDone = 0.f;
        int pro = 0;//记录当前下载到什么程度
        try {
            URL url = new URL(downLoadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Content length is -1 when the server does not send it; the percentage then comes out
            // negative, never exceeds pro, and no intermediate update is sent.
            int flen = conn.getContentLength();
            InputStream is = conn.getInputStream();
            int size = 0;
            byte[] bf = new byte[1024 * 4];
            FileOutputStream fos = new FileOutputStream(new File(highVersionSavePath));
            while ((size = is.read(bf)) != -1) {//size是每次的读取的数据，该例程的bf长度为1024*4
                fos.write(bf, 0, size);
                hadDone += size;
                // Example: with flen 1,000,000 and 100,000 bytes done, p is 10, a multiple of 10
                // above the previous p, so one update goes out; the next chunk still at 10 sends
                // nothing, and a jump from 9 straight to 11 skips the 10 update.
                int p = (int) ((hadDone / ((float) flen)) * 100);
                if (ServiceLocator.getInstance().isDebug()) {
                    Log.d(TAG, "flen:" + flen + " done: " + hadDone + " pro" + p);
                }
                if (p % 10 == 0 && p > pro) {
                    updateProgress(p, downLoadUrl);
                }
                pro = p;
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O error removes the notification and returns before the final 100 update and
            // installation; the partly written file stays at the save path.
            notificationManager.cancel(NOTIFICATION_ID);
            return;
        }
//      进度100
        updateProgress(100, downLoadUrl);

//      install apk
        installApk(getApplicationContext(), highVersionSavePath);
    }

    /**
     * notify ui download progress
     * @param progress progress
     */
    private void updateProgress(int progress, String url) {
        Notification.Builder builder = notificationBuilder;
        NotificationManager manager = notificationManager;
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d(TAG, "publishProgress: " + progress);
        }
        DownloadProgressEvent event = new DownloadProgressEvent();
        event.progress = progress;
        event.url = url;
        // The event is posted before the notification changes, on the worker thread.
        ServiceLocator.getInstance().postEvent("ik_event_download_progress_not", event);
        builder.setProgress(100, progress, false);
        manager.notify(NOTIFICATION_ID, builder.build());
        // At 100 the notification is updated and then cancelled, so the bar disappears once the
        // download completes.
        if (progress == 100) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * auto install apk
     * @param filePath file path
     */
    private void installApk(Context ctx, String filePath) {
        if (ServiceLocator.getInstance().isDebug()) {
            Log.d(TAG, "autoInstallApk: " + filePath);
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
// 判断是否是AndroidO以及更高的版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later without permission to install unknown apps, the file path
                // is handed to InstallPackageActivity and no installer is started here.
                boolean b = getPackageManager().canRequestPackageInstalls();
                if (!b) {
                    // 跳转到设置界面授权
                    InstallPackageActivity.start(this, filePath);
                    return;
                }
            }

            Uri data;
            // From Android N a file URI can't be shared with another app, so a FileProvider
            // content URI with read permission is used; setFlags replaces all flags, so
            // FLAG_ACTIVITY_NEW_TASK is set only on the older branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String authority = ctx.getPackageName() + ".fileProvider";
                data = FileProvider.getUriForFile(ctx, authority, new File(filePath));
            } else {
                data = Uri.fromFile(new File(filePath));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            ActivityLauncher.startActivity(ctx, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getSavePath(String url) {
        // The same URL always maps to the same path, and FileOutputStream truncates an existing
        // file, so a repeated download overwrites the earlier one.
        return FileDirs.getStorageRootPath() + File.separator + getFileName(url);
    }

    /**
     * Example: a URL ending in /files/game.apk yields game.apk, while one where .apk appears only
     * before the last slash, such as /game.apk/download, falls back to app.apk.
     */
    private String getFileName(String down_url) {
        String def_name = "app.apk";
        if (TextUtils.isEmpty(down_url) || !down_url.contains(".apk")) {
            return def_name;
        }

        String file_name = "";
        try {
            int index = down_url.lastIndexOf("/");
            file_name = down_url.substring(index + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(file_name) || !file_name.contains(".apk")) {
            return def_name;
        }

        return file_name;
    }
}
