/*
 * A SearchModel with one extra int, gesture_flag; BeckonAnchorModel holds one as recommend_card.
 */
package com.quavatro.cyvozo.business.homehall.api.entity;

public class SingleCardModel extends SearchModel {
    public int gesture_flag;
}
