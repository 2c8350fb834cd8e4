/*
 * Music track entry for short-video editing that pairs server fields with mutable playback and
 * download state. Equality and hashing use only dm_music_id and title, so one track compares equal
 * whatever its selection, playback or path state. isValid requires a positive id and at least one
 * non-blank URL.
 */
package com.quavatro.cyvozo.legacy.business.api.entity.music;

import com.quavatro.cyvozo.base.utils.text.StringUtils;

import java.io.Serializable;

public class ShortVideoMusicModel implements Serializable{
    public int dm_music_id;
    public String title;
    public String singer;
    public int duration;
    public String dm_url;
    public int category_id;
    public long size;
    public int itemPosition;
    public String encode_url;

    public boolean selected = false;                      //是否选中
    public boolean playing = false;                         //是否正在播放
    public String fileName = "";                    //下载保存的音乐文件名
    public String playPath = "";                    //整个音乐的路径
    public String clipPath = "";                    //截取的音乐路径
    public int tabIndex = -1;
    public int mCurMusicVolmue;                               //记录配乐音量
    public int mCurOriginalVolmue;                            //记录原声音量
    public int loadingProgress = 0;
    public int play_offset = 0;
    public boolean mCancelPlay = false;
    public boolean mReStartPlay = false;
    public boolean mStartPlay = false;                       //开始播放

    public boolean isLocal = false; // 是否是本地音乐

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShortVideoMusicModel that = (ShortVideoMusicModel) o;

        // The title match is null-aware: two models with the same id and both titles null are
        // equal.
        if (dm_music_id != that.dm_music_id) return false;
        if (title != null) {
            return title.equals(that.title);
        }else {
            return (that.title == null);
        }
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals uses, so equal models share a hash. For example, id
        // 7 with a null title hashes to 31*7+0=217.
        int result = dm_music_id;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    public boolean isValid() {
        // dm_music_id must be above 0, and encode_url or dm_url must be non-blank. Id 5 with only
        // dm_url set passes; id 0 always fails.
        return (dm_music_id > 0) && (!StringUtils.isBlank(encode_url) || !StringUtils.isBlank(dm_url));
    }
}
