/*
 * Holds a page of recommended cards plus a numeric flag for whether more pages exist.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule.model;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

/**
 * 推荐关注entity
 */

public class FollowRecommendResultEntity extends BaseModel {

    public ArrayList<HomeRecCard> cards;

    public int has_more = 0;

    /**
     * Only the value 1 means more pages; the default 0 or any other number reads as the end.
     */
    public boolean hasMore() {
        return has_more == 1;
    }
}
