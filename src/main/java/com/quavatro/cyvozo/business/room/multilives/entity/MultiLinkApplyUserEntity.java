/*
 * One applicant's profile and seat data for a multi-person link.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * 多人连麦申请
 *
 */
public class MultiLinkApplyUserEntity implements ProguardKeep {
    public int id;
    public String nick;
    public String portrait;
    public int level;
    /**
     * Unless set, gender is 3, seat_type is 2, group is 0 and isSelected starts false.
     */
    public int gender = 3;
    public int seat_type = 2;
    public int slt;
    public boolean isSelected = false;

    public String description;
    public int group = 0;
}
