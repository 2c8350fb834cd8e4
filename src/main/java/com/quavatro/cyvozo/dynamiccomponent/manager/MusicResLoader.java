/*
 * Downloads a background music file into a named folder under the cover directory, then pulls its
 * audio track into a sibling ".m4a" file. loadMusic shows a loading dialog whose text the download
 * listener updates with progress, and it deletes any earlier download of the same name. It then
 * chains startDownload into a map step that runs the extraction. The emitted string is the
 * downloaded file path. Both the download path and the extracted file path are kept in fields,
 * readable through the getters once the observable has emitted, and dismissDialog closes the
 * dialog if it is still held.
 */
package com.quavatro.cyvozo.dynamiccomponent.manager;

import android.app.Dialog;
import media.MediaUtils;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.file.DirUtils;
import com.quavatro.cyvozo.business.shortvideo.util.StoragePaths;
import com.quavatro.cyvozo.dynamiccomponent.R;
import com.quavatro.cyvozo.dynamiccomponent.dialog.LoadingDialogs;
import com.quavatro.cyvozo.network.download.DownloadListener;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;

import java.io.File;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 对音乐的下载和抽取下载的音乐
 */
public class MusicResLoader {
    /**
     * Set only in the map step, so it stays null until a download has finished.
     */
    private String audioUrl;
    private String audioPath;
    /**
     * Kept so dismissDialog can close the dialog from outside, for example when the caller stops
     * waiting.
     */
    private Dialog loadingDialog;

    public Observable<String> loadMusic(Context context, String folder, String bgm, String bgmUrl) {
        // 显示进度条dialog
        loadingDialog = LoadingDialogs.createLoadingDialog(context, bgm + " ", false);
        // The label the progress callback writes into; it is looked up before the download begins.
        final TextView textView = (TextView) loadingDialog.findViewById(R.id.tipTextView);
        // Any exception from show is swallowed so that the download still starts.
        try {
            loadingDialog.show();
        } catch (Exception e) {
            // ignore
        }

        String path = StoragePaths.getCoverDir();
        File file = new File(path, folder);
        // startDownload is given this same directory and name, so removing it first means a stale
        // file by that name cannot linger.
        DirUtils.deleteRecursive(file);

        // The map step runs on whatever thread emits the download result; only what follows
        // observeOn runs on the main thread.
        return startDownload(loadingDialog, textView, bgm, bgmUrl, path, folder).map(new Func1<DownloadTask, String>() {
            @Override
            public String call(DownloadTask downloadTask) {
                return extractAudio(downloadTask);
            }

            public String extractAudio(DownloadTask downloadTask) {
                // 下载完成，抽取出音乐数据
                File file = new File(path, folder + ".m4a");
                // Removes any earlier extraction so the new file starts from nothing.
                DirUtils.deleteRecursive(file);

                audioPath = file.getAbsolutePath();
                audioUrl = downloadTask.getFilePath();

                // The boolean result is only logged, in debug builds; the observable emits the
                // download path either way.
                boolean result = MediaUtils.extractAudio(audioUrl, audioPath);
                if (ServiceLocator.getInstance().isDebug())
                    Log.d("loadingFollowRes", "抽取音乐结果: " + result + " path=" + audioPath);

                return audioUrl;
            }

        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 下载
     */
    private Observable<DownloadTask> startDownload(final Dialog dialog, final TextView textView, final String bgm, String bgmUrl, final String path, final String folder) {
        // Directory and file name match the location loadMusic cleared just before calling this.
        ReqDonwloadParam param = new ReqDonwloadParam(bgmUrl, bgmUrl);
        param.folder = path;
        param.fileName = folder;
        return Downloader.download(new DownloadListener() {
            @Override
            public void onProgress(DownloadTask task) {
                // Progress is a fraction; for example, 0.42 becomes "<bgm> 42%", with the int cast
                // truncating any remainder.
                textView.setText(String.format(Locale.US, "%s %d%%", bgm, (int) (task.getProgress() * 100)));
            }

            @Override
            public void onError(DownloadTask task, String message, Exception e) {

            }

            @Override
            public void onFinish(DownloadTask task) {
                if (ServiceLocator.getInstance().isDebug())
                    Log.d("loadingFollowRes", "onProgress: " + task.getUrl() + " 下载完成");
                // Closes the dialog handed in, which is the one held in loadingDialog; the field
                // itself is not cleared here.
                dialog.dismiss();
            }
        }, param);
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void dismissDialog() {
        if (loadingDialog == null)
            return;
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            //ignore
        }
        // Cleared so a second call returns early instead of dismissing again.
        loadingDialog = null;
    }
}
