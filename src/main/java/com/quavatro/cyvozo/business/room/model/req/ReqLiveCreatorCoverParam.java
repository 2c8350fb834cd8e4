/*
 * Carries only liveid for the request mapped to url key RECORD_IMAGE_GET, with encryption switched
 * on and InkeDefaultURLBuilder building the URL.
 */
package com.quavatro.cyvozo.business.room.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "RECORD_IMAGE_GET", encrypt = true, urlBuilder = InkeDefaultURLBuilder.class)
public class ReqLiveCreatorCoverParam extends ParamEntity {

    public String liveid;

}
