/*
 * Request parameters for one page of music within a category.
 */
package com.quavatro.cyvozo.business.shortvideo.search.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 请求音乐列表
 */
@ApiAnnotations.RequestSpec(urlKey = "FEED_MUSIC_GET_MUSIC_LIST", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqShortVideoMusicListParam extends ParamEntity {
    /**
     * Category id, taken from ShortVideoMusicCategoryModel.category_id.
     */
    public int category_id;
    /**
     * Offset and page size, copied unchanged from MusicApi.fetchMusicList.
     */
    public int start;
    public int limit;
}
