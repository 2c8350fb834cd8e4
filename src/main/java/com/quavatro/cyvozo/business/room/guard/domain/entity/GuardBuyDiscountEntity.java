/*
 * Discount hint: display text plus a float rate, with no range checked here.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class GuardBuyDiscountEntity implements ProguardKeep {
    public String text; // 提示文字
    public float rate; // 折扣率
}
