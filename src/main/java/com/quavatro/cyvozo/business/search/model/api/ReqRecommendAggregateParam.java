/*
 * Parameters for the search page aggregate request; requestRecommendAggregate sets only channel_id
 * and session_id, leaving the other fields at null or 0.
 */
package com.quavatro.cyvozo.business.search.model.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "CHANGE_LIVE", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqRecommendAggregateParam extends ParamEntity{
    public String tab_key;
    public int count;
    public String channel_id;
    public String rec_tab;
    public String session_id;
}
