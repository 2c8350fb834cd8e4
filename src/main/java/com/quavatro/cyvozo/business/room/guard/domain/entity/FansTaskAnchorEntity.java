/*
 * Parses requestTaskAnchorData: the anchor's guard gifts and club gift bags, both as lists of
 * FansGuardGiftEntity sharing one item shape.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class FansTaskAnchorEntity extends BaseModel {
    public FansTaskAnchorDataEntity data;

    public static class FansTaskAnchorDataEntity implements ProguardKeep {
        public List<FansGuardGiftEntity> guard_gift; //守护礼
        public List<FansGuardGiftEntity> club_gift_bag; //守护券
    }
}
