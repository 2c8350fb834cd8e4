/*
 * Parameters for theme search: a keyword, the last known coordinates and an optional interest,
 * which stays null for a plain theme search.
 */
package com.quavatro.cyvozo.business.search.model.api;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "THEME_SEARCH", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqThemeSearchParam extends ParamEntity
{
    public String keyword;

    public String latitude;
    public String longitude;

    public float crv = 1.0f;

    public String interest;
}
