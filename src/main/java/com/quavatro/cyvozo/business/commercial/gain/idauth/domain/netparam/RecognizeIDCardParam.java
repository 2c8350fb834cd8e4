/*
 * Request parameters for ID card recognition: the front and back image URLs, tied by the
 * annotation to the CHARGE_CARD_INFO_RECOGNIZE URL key.
 */
package com.quavatro.cyvozo.business.commercial.gain.idauth.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "CHARGE_CARD_INFO_RECOGNIZE", urlBuilder = InkeDefaultURLBuilder.class)
public class RecognizeIDCardParam extends ParamEntity {

    public String card_img_url_f;

    public String card_img_url_b;
}
