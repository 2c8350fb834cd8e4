/*
 * Request parameters for the music category list, used by MusicApi.fetchCategories; the request
 * carries no fields.
 */
package com.quavatro.cyvozo.business.shortvideo.search.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "FEED_MUSIC_GET_CATEGORY_LIST", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqShortVideoMusicCategoryParam extends ParamEntity {
}
