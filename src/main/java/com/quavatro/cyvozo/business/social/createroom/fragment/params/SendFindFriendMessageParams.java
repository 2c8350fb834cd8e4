/*
 * Request parameters for the endpoint keyed LINE_HOMIE_BROADCAST, whose URL comes from the
 * annotation's builder class. It carries liveid, uid and a free context string.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.params;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 月中地球之遇见友邻 播报
 */
@ApiAnnotations.RequestSpec(urlKey = "LINE_HOMIE_BROADCAST", urlBuilder = InkeDefaultURLBuilder.class)
public class SendFindFriendMessageParams extends ParamEntity {
    //房间ID
    public String liveid;
    //参加遇见友邻的主播   用户的Id
    public int uid;
    public String context;
}
