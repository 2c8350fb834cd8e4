/*
 * Plays a voice clip through a VideoPlayer that is created lazily. While the clip plays, the
 * shared VoicePlayerHolder volume is lowered to 0.3. It is restored to 1.0 when playback ends or
 * stop is called. Player event code 9 posts PlayCompleteEvent and then PlayStopEvent; code 604
 * posts PlayErrorEvent. One manager keeps reusing its player through reset on each play until stop
 * releases it.
 */
package com.quavatro.cyvozo.business.user.sound.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.user.sound.event.PlayCompleteEvent;
import com.quavatro.cyvozo.business.user.sound.event.PlayErrorEvent;
import com.quavatro.cyvozo.business.user.sound.event.PlayStopEvent;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.serviceinfo.image.ServiceApi;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import de.greenrobot.event.EventBus;

public class VoiceCardPlayManager {

    private Context context;
    private VideoPlayer player = null;
    /**
     * Forwards to a static handler, so the events posted do not say which manager's player
     * produced them.
     */
    private VideoEvent.EventListener eventListener = new VideoEvent.EventListener() {
        @Override
        public void onVideoEvent(int eventCode) {
            onPlayerEvent(eventCode);
        }
    };

    private boolean isPlaying; // "播放中"

    public VoiceCardPlayManager(Context c) {
        context = c;
    }

    private static void onPlayerEvent(int eventCode) {
        if (eventCode == 9) {  // 播放结束
            IKLog.info("PubVoicePlayManager", "play--end mPlayUrl: ");
            // Undoes the 0.3 set in play before subscribers hear of completion.
            VoicePlayerHolder.getInstance().setVolume(1.0f);
            EventBus.getDefault().post(new PlayCompleteEvent());
            EventBus.getDefault().post(new PlayStopEvent());
        } else if (eventCode == 604) {  // 播放失败
            EventBus.getDefault().post(new PlayErrorEvent());
        }
    }

    /**
     * A null or empty url leaves the player untouched. The loop flag is applied only when a new
     * player is built; a reused player keeps the loop setting from its first play.
     */
    public void play(String url, boolean loop, boolean outUrl) {
        if (!TextUtils.isEmpty(url)) {
            VoicePlayerHolder.getInstance().setVolume(0.3f);

            // 设置播放器
            if (player == null) {
                player = new VideoPlayer(context);
                player.setLoopPlay(loop);
                player.setEventListener(eventListener);
                // A null surface means no video output is attached, only audio.
                player.setDisplay((Surface) null);
            } else {
                // Reset lets the existing player take a new stream URL instead of building another
                // instance.
                player.reset();
            }
            // Applied on every play, whether the player is new or reused.
            player.setVolume(2.0f);

            IKLog.info("PubVoicePlayManager", "setPlayUrl mPlayUrl: " + url);
            // Relative urls get the download base. With base "B", "a.aac" becomes "Ba.aac"; when
            // outUrl is true the url is used unchanged.
            if (!outUrl) {
                url = getDownloadBaseUrl() + url;
            }
            player.setStreamUrl(url, false);
            player.start();
        }
        isPlaying = false;
        IKLog.verbose("VoiceCardPlayManager", "setPlayUrl mPlayUrl: " + url);
    }


    public static String getDownloadBaseUrl() {
        ServiceApi serviceApi = ServiceLocator.getInstance().getService(ServiceApi.class);
        if (serviceApi == null)
            return "";
        String url = serviceApi.lookup("VOICE_DOWNLOAD");
        if (TextUtils.isEmpty(url))
            return "";
        else {
            return url;
        }
    }

    /**
     * After stop and release the field is nulled, so the next play builds a fresh player. If
     * either call throws, the field keeps the old player. The shared volume is restored in every
     * case.
     */
    public void stop() {
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        VoicePlayerHolder.getInstance().setVolume(1.0f);
        isPlaying = false;
    }
}
