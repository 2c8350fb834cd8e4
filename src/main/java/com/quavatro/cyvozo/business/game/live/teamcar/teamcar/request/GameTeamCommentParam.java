/*
 * Parameter entity for submitting a comment, tied to the GAME_COMMENT URL key. newCommentRequest
 * sets every field except anchor_ids, which stays null.
 */
package com.quavatro.cyvozo.business.game.live.teamcar.teamcar.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_COMMENT", urlBuilder = InkeDefaultURLBuilder.class)
public class GameTeamCommentParam extends ParamEntity {
    public int anchor_id;
    public String anchor_ids;
    public String comment_type;
    public String content;
    public String oper_type;
    public int order_id;
    public int star;
}
