/*
 * Payload for the live_song_library Click event; it keys the user as uid rather than live_uid,
 * next to the song id and the click type.
 */
package com.quavatro.cyvozo.mechanism.track.codegen;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

/**
 * 直播-点击歌曲库按钮 参数 click_type：收藏，切歌，搜索，本地，上传、歌词、调节背景音、调节音效、静音、麦克风 uid：直播用户id song_id:歌曲id
 */
@TrackEvent(logType = LogType.Click, basic = false, eventName = "live_song_library",
        realTime = false)
public class TrackLiveSongLibrary implements ProguardKeep {
    public String song_id = "";
    /**
     * The button name goes here as text.
     */
    public String click_type = "";
    public String uid = "";
}
