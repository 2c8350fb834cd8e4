package com.quavatro.cyvozo.bean.param;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.wellara.core.framework.ServiceLocator;

/**
 * The stickers the logged-in creator may put on the live; uid is 0 without a login.
 */
@ApiAnnotations.RequestSpec(urlKey = "LIVE_STICKER_LIST", urlBuilder = InkeDefaultURLBuilder.class)
public class StickerListParam extends ParamEntity {
    public int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
}
