/*
 * Paged music result shared by MusicApi.searchMusic and fetchMusicList.
 */
package com.quavatro.cyvozo.business.shortvideo.search.entity;

import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 音乐列表结果实体
 */

public class ShortVideoMusicResultModel extends BaseModel {

    /**
     * Used with the caller's start and limit to decide whether to request the next page.
     */
    public int total;
    public boolean has_more;

    /**
     * Both lists hold the same element type; this class does not say which one a given reply
     * fills.
     */
    public List<ShortVideoMusicModel> music_list;
    public List<ShortVideoMusicModel> tracks;
}
