/*
 * Carries no fields; only its annotation, url key GAME_CARD_PURPOSE with InkeDefaultURLBuilder,
 * defines the request.
 */
package com.quavatro.cyvozo.business.game.live.model.live.request;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

@ApiAnnotations.RequestSpec(urlKey = "GAME_CARD_PURPOSE", urlBuilder = InkeDefaultURLBuilder.class)
public class ReqNearbyGameFilterParam extends ParamEntity {
}
