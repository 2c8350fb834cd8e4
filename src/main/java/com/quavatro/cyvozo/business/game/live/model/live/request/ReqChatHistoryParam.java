/*
 * Request description keyed GAME_ROOM_MSGLIST. buildChatHistory sets liveid, and the response body
 * for this request stays a raw String.
 */
package com.quavatro.cyvozo.business.game.live.model.live.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_ROOM_MSGLIST", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqChatHistoryParam extends ParamEntity {
    public String liveid;
}
