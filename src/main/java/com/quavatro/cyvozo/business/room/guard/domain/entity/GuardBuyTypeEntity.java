/*
 * Plain data holder for one guard purchase option, with id, picture, remaining time, gold price, a
 * fans-club int flag and a list of icon entries.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

import java.util.ArrayList;

public class GuardBuyTypeEntity implements ProguardKeep {
    /**
     * Three int type codes: 50, 100 and 300.
     */
    public static final int TYPE_DAY_GUARD = 50;
    public static final int TYPE_MONTH_GUARD = 100;
    public static final int TYPE_YEAR_GUARD = 300;
    public int guard_id;
    public String guard_pic;
    public long residue_time;
    public long guard_gold;
    public int is_fans_club;
    public ArrayList<WindowBindEntity> icon_show;

    public boolean selected;

    /**
     * Element type of icon_show, with an icon, a title and a detail id.
     */
    public static class WindowBindEntity implements ProguardKeep {
        public String icon;
        public String title;
        public int detail_id;
    }
}
