/*
 * Query parameters for the entry switch request: a protocol version, a sequence number and the
 * list of buz_id and entry_id pairs to ask about.
 */
package com.cyvozo.gift.bizcontrol.domain.netparam;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation picks the endpoint by the APP_ENTRY_SWITCH url key and the URL builder class;
 * entries starts as an empty ArrayList, so callers add to it directly.
 */
@ApiAnnotations.RequestSpec(urlKey = "APP_ENTRY_SWITCH", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqBusinessConfigParam extends ParamEntity {
    //协议号
    public int pt_ver;
    //请求序列
    public int seq;
    //入口集合
    public List<ReqBusinessControlEntity> entries = new ArrayList<>();
}
