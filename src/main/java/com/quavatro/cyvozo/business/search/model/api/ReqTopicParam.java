/*
 * Parameters for the search page's hot-topic request; requestTopics fills the location fields from
 * LocationManager and gender from the current user.
 */
package com.quavatro.cyvozo.business.search.model.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 类描述: 　获取搜索页面热门话题
 */
@ApiAnnotations.RequestSpec(urlKey = "FEED_SEARCH_TOPIC", urlBuilder = InkeURLBuilder.class)
public class ReqTopicParam extends ParamEntity{
    public String location;

    public int gender;

    public String longitude;

    public String latitude;
}
