/*
 * Process-wide singleton that owns one MediaPlayer and plays a voice URL from a local cache file
 * named by a hash of the URL, downloading it first when the file is absent. pendingUrl marks the
 * latest requested URL so a download that finishes for an older request is dropped, while
 * playingUrl marks what is audible and answers isPlaying. Registered views get showIdle on every
 * stop3 and onDurationReady once playback starts. Phone-call hooks block new playback from onRing
 * or onTalkStart until onTalkEnd.
 */
package com.quavatro.cyvozo.imchat.voicesign;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.mechanism.helper.MainThreadHelper;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.util.PlayerManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.network.download.DownloadListener;
import com.quavatro.cyvozo.network.download.DownloadTask;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;

import java.io.File;
import java.util.ArrayList;

public class VoiceSignManager {

    private MediaPlayer player;
    private String playingUrl = null;
    private int mode;

    private String pendingUrl = null;

    /**
     * Set by onRing and onTalkStart and cleared only by onTalkEnd; while true, play refuses every
     * URL.
     */
    private boolean inPhoneCall = false;

    /**
     * Filled by views on attach and emptied on detach; stop3 and realPlay call back every entry.
     */
    private ArrayList<VoiceSignView> views = new ArrayList<VoiceSignView>();

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    static private volatile VoiceSignManager instance;

    public static VoiceSignManager getInstance() {
        if (instance == null) {
            synchronized (VoiceSignManager.class) {
                if (instance == null) {
                    instance = new VoiceSignManager();
                }
            }
        }
        return instance;
    }

    private VoiceSignManager() {

    }

    public void registerView(VoiceSignView view) {
        views.add(view);
    }

    public void unregisterView(VoiceSignView view) {
        views.remove(view);
    }

    public boolean play(String url) {
        IKLog.info("bubble123", "playVoiceSign:url:" + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // An already-audible URL counts as success and is not restarted.
        if (isPlaying(url)) {
            return true;
        }
        if (inPhoneCall) {
            IKLog.info("bubble123", "playVoiceSign:mInPhone");
            return false;
        }

        IKLog.info("bubble123", "playVoiceSign:ok");
        // stop3 clears pendingUrl, so pendingUrl must be set after it; the other player is stopped
        // so only one sound plays at a time.
        stop3();
        PlayerManager.getInstance().stop();
        pendingUrl = url;

        // check existence
        String fileName = FileHashing.hashString(url) + ".voc";
        // Path and file name are joined by plain concatenation, giving audio dir + user cache path
        // + hash + ".voc".
        String path = FileDirs.getAudioDir() + AppUtils2.getUserCachePath();
        File audioFile = new File(path + fileName);
        if (!audioFile.exists()) {
            IKLog.info("bubble123", "playVoiceSign:file not exists");
            // Here true means a download was started, not that sound is playing.
            return downloadAudio(url, fileName, path);
        }

        realPlay(url, path + fileName);
        return true;
    }

    private void realPlay(String url, String file) {
        IKLog.info("bubble123", "realPlay:url:" + url + "\t audioUrl:" + file);
        if (player == null) {
            player = new MediaPlayer();
        }
        try {
            // reset returns the reused player to the idle state that setDataSource needs; prepare
            // is synchronous, so this call blocks until the file is ready.
            player.reset();
            player.setDataSource(file);
            player.prepare();
            player.start();
            // playingUrl is set only after start succeeds, so a failure below leaves isPlaying
            // false.
            playingUrl = url;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    IKLog.info("bubble123", "realPlay:onCompletion");
                    // Natural completion clears the audible URL and resets every view to idle.
                    playingUrl = null;
                    stop3();
                }
            });
            // 通知开始播放
            int duration = player.getDuration();
            for (VoiceSignView view : views) {
                view.onDurationReady(playingUrl, duration);
            }
        } catch (Exception e) {
            // On any failure playingUrl stays null, but views are not reset here.
            playingUrl = null;
        }
    }

    public boolean isPlaying(String url) {
        // Both values must be non-empty, so an empty or null url is never reported as playing.
        if (TextUtils.isEmpty(playingUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        return playingUrl.equals(url);
    }

    public void stop3() {
        playingUrl = null;
        pendingUrl = null;
        if (player != null) {
            player.stop();
        }
        for (VoiceSignView view : views) {
            view.showIdle();
        }
    }

    public void setMode(int pos) {
        mode = pos;
    }

    public int getMode() {
        return mode;
    }

    private boolean downloadAudio(String url, String fileName, String path) {

        // With no network this shows a toast and calls stop3, which clears pendingUrl and resets
        // the views before false is returned.
        if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
            IKLog.info("bubble123", "downLoadFile:net error");
            ToastUtils.show("当前网络不可用");
            VoiceSignManager.getInstance().stop3();
            return false;
        }

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(path)) {
            IKLog.info("bubble123", "downLoadFile:check error");
            return false;
        }

        ReqDonwloadParam param = new ReqDonwloadParam(url);
        param.fileName = fileName;
        param.folder = path;

        Downloader.download(new DownloadListener() {
            @Override
            public void onProgress(DownloadTask task) {
                IKLog.info("bubble123", "downLoadFile:check onProgress");
            }

            @Override
            public void onFinish(DownloadTask task) {
                IKLog.info("bubble123", "downLoadFile:onFinish");
                // Only plays if this download's URL still equals pendingUrl. Example: play(A)
                // starts a download, then play(B) finds B cached, so stop3 clears pendingUrl and
                // pendingUrl becomes B; when A finishes the URLs differ and A is dropped.
                if (task == null || pendingUrl == null || task.getUrl() == null || !pendingUrl.equals(task.getUrl())) {
                    IKLog.info("bubble123", "downLoadFile:onFinish error");
                    return;
                }

                realPlay(task.getUrl(), task.getFilePath());
            }

            @Override
            public void onError(DownloadTask task, String error, Exception e) {
                IKLog.info("bubble123", "downLoadFile:onError:" + error);
                // Views are reset on the main thread; the download reports on its own thread.
                MainThreadHelper.runOnMainThread(() -> {
                    // Only an error for the still-awaited URL resets the views; errors from stale
                    // downloads are ignored.
                    if (task != null && pendingUrl != null && pendingUrl.equals(task.getUrl())) {
                        stop3();
                    }
                });
            }
        }, param).subscribe(new DefaultSubscriber("VoiceSignManager downloadAudioFile()"));

        // True only means the download request was submitted.
        return true;
    }

    public void onRing() {
        IKLog.info("bubble123:ring");
        // The ring stops current audio, then blocks later play calls.
        stop3();
        inPhoneCall = true;
    }

    public void onTalkStart() {
        IKLog.info("bubble123:start talk");
        inPhoneCall = true;
    }

    public void onTalkEnd() {
        IKLog.info("bubble123:end");
        inPhoneCall = false;
    }
}
