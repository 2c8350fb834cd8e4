/*
 * Ties this request entity to the URL key "LIVE_AUDIO_LABEL" through the default URL builder and
 * marks it as needing login. Its public fields hold live_uid, tab_key and type.
 */
package com.quavatro.cyvozo.business.private_fm.bean;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(
        urlBuilder = InkeDefaultURLBuilder.class,
        urlKey = "LIVE_AUDIO_LABEL",
        needLogin = true
)
public class PrivateFmParam extends ParamEntity {
    public int live_uid;
    public String tab_key;         // 请求标签
    public int type;
}
