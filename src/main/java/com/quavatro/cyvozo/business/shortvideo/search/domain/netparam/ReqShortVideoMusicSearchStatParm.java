package com.quavatro.cyvozo.business.shortvideo.search.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 搜索白名单
 */

@ApiAnnotations.RequestSpec(urlKey = "FEED_MUSIC_SEARCH_WHITE_LIST", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqShortVideoMusicSearchStatParm extends ParamEntity {
}
