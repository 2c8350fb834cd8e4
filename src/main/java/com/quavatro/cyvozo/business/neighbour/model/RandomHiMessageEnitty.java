/*
 * Response model for the greeting request, whose data the nearby people row checks, caches and
 * saves as JSON.
 */
package com.quavatro.cyvozo.business.neighbour.model;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

/**
 * 打招呼返回
 */

public class RandomHiMessageEnitty extends BaseModel {

    public RandomHiMessageEnitty.InnerData data;

    public static class InnerData implements ProguardKeep {
        public String hi_msg;
        public GiftModel gift_info;
        public int is_first;
        public String context;
        /**
         * Must equal 1 for a reply to be cached.
         */
        public int float_msg_switch;
        public List<String> float_msgs;
    }
}
