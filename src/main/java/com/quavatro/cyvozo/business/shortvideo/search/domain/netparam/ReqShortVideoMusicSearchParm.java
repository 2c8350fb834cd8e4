/*
 * Request parameters for a paged music search by text.
 */
package com.quavatro.cyvozo.business.shortvideo.search.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 搜索音乐
 */

@ApiAnnotations.RequestSpec(urlKey = "FEED_MUSIC_SEARCH", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqShortVideoMusicSearchParm extends ParamEntity {
    /**
     * The search text, copied from the content argument of MusicApi.searchMusic.
     */
    public String query;
    public int start;
    public int limit;
}
