/*
 * Process-wide holder for one live-stream VideoPlayer plus state about the current preview:
 * source, room type, mute flag and timestamps. play needs a surface, a model and an event listener
 * set beforehand. It creates and starts the player the first time, and afterwards moves the
 * existing player to the new surface and stream. release stops and drops the player and clears
 * listener, model and source; reset also clears the room type. switchStream and onLeave record the
 * room type, leave reason and stop time.
 */
package com.quavatro.cyvozo.business.tab.model.state;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

public class PlayerHolder {

    private static volatile PlayerHolder instance;
    // 当前页面是否重新初始化过player了
    private boolean released;
    // player是否是静音模式
    private boolean audioMuted;

    private String source;
    /**
     * Stored by setPlayMode but not read anywhere here.
     */
    private int playMode;


    /**
     * 播放开始时间
     */
    private long playStartTime;
    /**
     * 渲染开始时间
     */
    private long renderStartTime;
    /**
     * 停止播放时间
     */
    private long stopTime;

    private String roomType;

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * 设置播放开始事件
     */
    public void markPlayStart() {
        this.playStartTime = System.currentTimeMillis();
    }

    /**
     * 设置渲染开始事件
     */
    public void markRenderStart() {
        this.renderStartTime = System.currentTimeMillis();
    }

    /**
     * 清除渲染开始时间
     */
    public void clearRenderStart() {
        // -1 marks "no render start"; before any call the field is 0.
        this.renderStartTime = -1L;
    }

    /**
     * 设置停止播放事件
     */
    public void markStop() {
        this.stopTime = System.currentTimeMillis();
    }

    /**
     * Double-checked locking over the volatile field, as in ABTestCache.
     */
    public static PlayerHolder getInstance() {
        if (instance == null) {
            synchronized (PlayerHolder.class) {
                if (instance == null) {
                    instance = new PlayerHolder();
                }
            }
        }
        return instance;
    }

    private VideoEvent.EventListener eventListener;

    public void setEventListener(VideoEvent.EventListener eventListener) {
        this.eventListener = eventListener;
    }

    private LiveModel liveModel;

    public LiveModel getLiveModel() {
        return liveModel;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    private VideoPlayer player;

    /**
     * 直播页播放
     */
    public void play(Surface targetSurface, final LiveModel data) {
        // These resets run before the guards below, so an early return still leaves released
        // false, muted true and room type "".
        setReleased(false);
        setAudioMuted(true);
        setRoomType("");

        // On any missing input, nothing is played and markPlayStart is skipped; an existing player
        // keeps its old surface and stream.
        if (targetSurface == null) {
            return;
        }

        if (eventListener == null) {
            return;
        }

        if (data == null) {
            return;
        }

        // 如果没有player
        if (player == null) {
            player = new VideoPlayer(AppContext.getContext());
            player.setAudioMute(true);
            player.setStreamUrl(data.stream_addr, true);
            // The display is cleared before the target surface is set, in the same order as the
            // reuse branch.
            player.setDisplay((Surface) null);
            player.setDisplay(targetSurface);
            player.setEventListener(eventListener);
            player.start();
        } else {
            //1.将自己置null, 2.播放player
            player.setDisplay((Surface) null);
            player.setDisplay(targetSurface);
            player.setAudioMute(true);
            player.setEventListener(eventListener);
            // Switches the running player to the new stream address instead of building a new
            // player.
            player.transform(data.stream_addr);
        }

        // The start time and model are recorded only when a player was started or switched.
        markPlayStart();
        setLiveModel(data);
    }

    public void release() {
        if (player != null) {
            // The display is detached before stop and release, and the field is nulled so the next
            // play builds a fresh player.
            player.setDisplay((SurfaceHolder) null);
            player.stop();
            player.release();
            player = null;
        }

        // With the listener cleared, play returns early until setEventListener is called again.
        eventListener = null;
        setLiveModel(null);
        setReleased(false);
        // Muted goes back to false here, while play always sets it to true.
        setAudioMuted(false);
        source = null;
    }

    public void reset() {
        release();
        // release keeps the room type; reset clears it as well.
        setRoomType("");
    }


    public boolean isReleased() {
        return released;
    }

    // 设置是否释放
    public void setReleased(boolean released) {
        this.released = released;
    }

    public void switchStream(String streamOption) {
        // Example: with room type "2", switchStream("4") is ignored and the type stays "2"; with
        // room type "3", it becomes "4".
        if ("4".equals(streamOption) && isSpecialRoom()) {
            return;
        }
        setRoomType(streamOption);
    }

    private boolean isSpecialRoom() {
        return "2".equals(getRoomType()) || "5".equals(getRoomType());
    }

    /** Why the page left the preview last: "4" paused, "5" Home key or back. */
    private String leaveReason;

    /**
     * The page holding the preview is left: the stop time and the reason are recorded.
     */
    public void onLeave(String reason) {
        this.leaveReason = reason;
        markStop();
    }

    /**
     * Only pauses playback; unlike onLeave, no stop time is recorded, and the player and its state
     * are kept.
     */
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        // False whenever no player exists, such as before the first play or after release.
        return player != null && player.isPlaying();
    }
}
