/*
 * Requests the experience bar data for a gift wall source, returned as an rx Observable of
 * HttpResponse2 holding an ExpModel.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.domain;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ExpModel;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSourceMapper;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.param.ParamEntity;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public class GiftWallExpBarNetManager {

    @RequestSpec(urlKey = "USER_RANK_SHOW", urlBuilder = InkeDefaultURLBuilder.class)
    private static class GetExpBarParam extends ParamEntity {
        int bz_type;
    }

    public static rx.Observable<HttpResponse2<ExpModel>> fetchExpBar(String source) {
        GetExpBarParam param = new GetExpBarParam();
        // The source key becomes a numeric business type through GiftWallSourceMapper, e.g.
        // "gift_wall_game" gives 2, while an unknown or null key gives 0, the same id as the room
        // keys.
        param.bz_type = GiftWallSourceMapper.getSourceId(source);
        HttpResponse2<ExpModel> response = new HttpResponse2<>(ExpModel.class);
        return HttpClient.getInstance(AppContext.getContext())
                .requestGet(param, response, null, (byte) 0);
    }
}
