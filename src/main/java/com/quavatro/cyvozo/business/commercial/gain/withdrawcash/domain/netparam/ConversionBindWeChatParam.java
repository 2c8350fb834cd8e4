/*
 * Parameters for binding a WeChat account, tied by RequestSpec to the CONVERSION_BIND URL key and
 * InkeDefaultURLBuilder.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 绑定微信账号
 */
@ApiAnnotations.RequestSpec(urlKey = "CONVERSION_BIND", urlBuilder = InkeDefaultURLBuilder.class)
public class ConversionBindWeChatParam extends ParamEntity {
    public String secret;

    /**
     * The String fields stay null unless the caller sets them.
     */
    public String unionid;

    public String name;

    public String image;
}
