/*
 * Pairs an image string with liveid for the encrypted request under url key RECORD_IMAGE_UPDATE,
 * which shares liveid with the RECORD_IMAGE_GET request in ReqLiveCreatorCoverParam.
 */
package com.quavatro.cyvozo.business.room.model.req;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "RECORD_IMAGE_UPDATE", encrypt = true, urlBuilder = InkeDefaultURLBuilder.class)
public class UpdateLiveCreatorCoverParam extends ParamEntity {

    public String image;
    public String liveid;

}
