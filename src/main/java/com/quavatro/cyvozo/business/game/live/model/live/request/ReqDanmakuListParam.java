/*
 * Carries no fields. The request is defined entirely by its annotation, url key GAME_HOT_WORDS
 * with InkeDefaultURLBuilder, and buildDanmakuList sends it as is.
 */
package com.quavatro.cyvozo.business.game.live.model.live.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_HOT_WORDS", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqDanmakuListParam extends ParamEntity {
}
