/*
 * Recommend-list response body: the cards to show and a flag for more pages.
 */
package com.quavatro.cyvozo.business.follow.live.model.entity;

import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class FollowRecommendResultEntity extends BaseModel {

    public int has_more;

    public ArrayList<HomeRecCard> cards;

    /**
     * Only has_more equal to exactly 1 counts as true.
     */
    public boolean hasMore() {
        return has_more == 1;
    }
}
