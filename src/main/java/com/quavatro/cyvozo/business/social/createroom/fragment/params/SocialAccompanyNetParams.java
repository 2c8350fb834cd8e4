/*
 * Request parameters for the endpoint keyed HOMIE_ACCOMPANY_VALUE, whose URL comes from the
 * annotation's builder class. acc_uid is its one field.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.params;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "HOMIE_ACCOMPANY_VALUE", urlBuilder = InkeDefaultURLBuilder.class)
public class SocialAccompanyNetParams extends ParamEntity {

    //当前主播的Id
    public int acc_uid;
}
