/*
 * Request parameters for the ID card upload, tied to the CHARGE_CARD_INFO_UPLOAD URL key;
 * IDCardDomain.uploadIDCard fills all six fields from its arguments.
 */
package com.quavatro.cyvozo.business.commercial.gain.idauth.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "CHARGE_CARD_INFO_UPLOAD", urlBuilder = InkeDefaultURLBuilder.class)
public class UploadIDcardParam extends ParamEntity {

    public String name;

    public String card_type;

    public String card_img_url_f;

    public String card_img_url_b;

    public String card_num;

    public String expire_time;

}
