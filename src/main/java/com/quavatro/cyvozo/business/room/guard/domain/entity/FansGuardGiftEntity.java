/*
 * One gift in the anchor task lists of FansTaskAnchorEntity: name, count, icon URL and unit label.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

public class FansGuardGiftEntity implements ProguardKeep {
    public String name;
    public int num;
    public String icon_url;
    public String unit;
}
