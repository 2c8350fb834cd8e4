/*
 * Request parameters for the same-city live search; keyword is its only field and is filled by
 * SearchRequests.requestLiveCitySearch.
 */
package com.quavatro.cyvozo.business.search.model.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "LIVE_CITY_SEARCH", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqLiveCitySearchParam extends ParamEntity
{
    public String keyword;


}
