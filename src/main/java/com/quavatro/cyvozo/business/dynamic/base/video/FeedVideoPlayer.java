package com.quavatro.cyvozo.business.dynamic.base.video;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.meelivevideo.VideoPlayer;

import okio.ByteString;

public class FeedVideoPlayer extends VideoPlayer {
    private PlayStatus status = PlayStatus.STOP;

    public FeedVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public void start() {
        super.start();
        this.markPlaying();
    }

    @Override
    public void playCache(String actualUrl, String bid) throws IllegalStateException {
        super.playCache(actualUrl, bid);
        this.markPlaying();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void pause() {
        super.pause();
        if (this.status != PlayStatus.PLAY) {
            return;
        }
        this.status = PlayStatus.PAUSE;
    }

    private void markPlaying() {
        if (this.status == PlayStatus.PLAY) {
            return;
        }
        this.status = PlayStatus.PLAY;
    }

    public static String md5Hex(String value) {
        if (TextUtils.isEmpty(value))
            return "";
        else
            return ByteString.encodeUtf8(value).md5().hex();
    }

    public enum PlayStatus {
        STOP, PLAY, PAUSE
    }
}
