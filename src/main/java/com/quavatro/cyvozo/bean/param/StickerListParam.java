package com.quavatro.cyvozo.bean.param;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.wellara.core.framework.ServiceLocator;

/**
 * The sticker (paste card) list of the signed-in host; uid is 0 when nobody is signed in.
 */
@ApiAnnotations.RequestSpec(urlKey = "LIVE_STICKER_LIST", urlBuilder = InkeDefaultURLBuilder.class)
public class StickerListParam extends ParamEntity {
    public int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
}
