/*
 * One song with a name, singer, remote and local addresses, play position and id.
 */
package com.quavatro.cyvozo.business.room.entity;

import android.text.TextUtils;

/**
 * <p>
 * 音乐实体类
 */

public class LiveMusicModel {
    /**
     * 歌曲名字
     */
    public String song_name;
    /**
     * 歌手
     */
    public String singer;
    /**
     * resource
     */
    public String audio_url;
    /**
     * 本地地址
     */
    public String local_path;
    /**
     * 当前播放的时间
     */
    public long play_posion;

    /**
     * 音乐ID
     */
    public int id;

    public String getSongName(){
        // TextUtils.isEmpty covers both null and "", so callers never get null back.
        if(TextUtils.isEmpty(song_name)) return "";
        return song_name;
    }
}
