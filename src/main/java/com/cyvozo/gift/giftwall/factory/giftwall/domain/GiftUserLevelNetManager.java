/*
 * Holds only a request parameter type, bound to the URL key USER_GIFT_LETTERS, that carries one
 * int bz_type; no request is sent from here.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.domain;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations.RequestSpec;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

public class GiftUserLevelNetManager {

    @RequestSpec(urlKey = "USER_GIFT_LETTERS", urlBuilder = InkeDefaultURLBuilder.class)
    public static class GiftUserLevelLettersParam extends ParamEntity {
        public int bz_type;
    }
}
