package com.quavatro.cyvozo.imchat.chatroom.domain.manager;

import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.imchat.chatroom.domain.listener.AudioDownloadListener;
import com.quavatro.cyvozo.imchat.chatroom.entity.AudioFileDownloadModel;
import com.quavatro.cyvozo.network.download.DownloadListener;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

/**
 * Fetches voice message clips into the user's audio cache, under the hash of the clip's URL plus
 * ".voc" (the name the voice bubbles look for).
 */
public class AudioDownloadManager {

    private static final AudioDownloadManager INSTANCE = new AudioDownloadManager();

    public static AudioDownloadManager getInstance() {
        return INSTANCE;
    }

    public void downloadAudio(final AudioFileDownloadModel model, final AudioDownloadListener listener) {
        ReqDonwloadParam param = new ReqDonwloadParam(model.url);
        param.fileName = FileHashing.hashString(model.url) + ".voc";
        param.folder = FileDirs.getAudioDir() + AppUtils2.getUserCachePath();
        Downloader.download(new DownloadListener() {
            @Override
            public void onProgress(DownloadTask task) {
            }

            @Override
            public void onFinish(DownloadTask task) {
                listener.onDownloadSuccess(model);
            }

            @Override
            public void onError(DownloadTask task, String error, Exception e) {
                listener.onDownloadFailed(model);
            }
        }, param).subscribe(new DefaultSubscriber("AudioDownloadManager downloadAudio()"));
    }
}
