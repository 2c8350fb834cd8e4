/*
 * Contract for the music picker's data source: loading categories and lists, searching,
 * downloading and selecting a track, adding music, and reading device music. Every remote
 * operation returns void and answers through the listener or callback it is given. Only
 * getLocalMusicList returns its result directly.
 */
package com.quavatro.cyvozo.business.shortvideo.search.model;

import com.quavatro.cyvozo.business.shortvideo.music.callback.MusicListCallback;
import com.quavatro.cyvozo.business.shortvideo.search.domain.listener.MusicAddListener;
import com.quavatro.cyvozo.business.shortvideo.search.domain.listener.MusicCategoryListener;
import com.quavatro.cyvozo.legacy.business.api.entity.music.ShortVideoMusicModel;

import java.util.List;

public interface MusicSearchSource {

    /**
     * 获取分类列表
     */
    void getMusicCategoryList(MusicCategoryListener listener);

    /**
     * Reports its result through the same listener type as the category list, but through a
     * different callback.
     */
    void getMusicSearchStat(MusicCategoryListener listener);

    /**
     * 搜索请求接口
     */
    void searchMusic(String growl_key, int page, int count, MusicListCallback callback);

    /**
     * 根据分类载入音乐
     */
    void loadMusicByCategory(int category_id, int page, int count, MusicListCallback callback);

    void downloadMusic(ShortVideoMusicModel model);

    void setSelectedMusic(ShortVideoMusicModel model);

    /**
     * Sets which track is treated as pending, so that a later download completion can be matched
     * against it.
     */
    void setPendingMusic(ShortVideoMusicModel selected_music);

    /**
     * Position passed back with the selected item when it becomes ready.
     */
    void setPosition(int position);

    void addMusic(int id, MusicAddListener listener);

    List<ShortVideoMusicModel> getLocalMusicList();

}
