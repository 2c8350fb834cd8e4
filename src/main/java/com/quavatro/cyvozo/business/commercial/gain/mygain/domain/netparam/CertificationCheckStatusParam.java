package com.quavatro.cyvozo.business.commercial.gain.mygain.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/** The request for the user's identity certification state. */
@ApiAnnotations.RequestSpec(urlKey = "CERTIFICATION_CHECK_CERT_INFO", urlBuilder = InkeDefaultURLBuilder.class)
public class CertificationCheckStatusParam extends ParamEntity {
}
