/*
 * Holds the club manager reply from requestMemberData: one guard star user and the commander list.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.List;

public class FansClubManagerEntity extends BaseModel {
    public FansClubManagerData data;

    /**
     * This class is not static, so each FansClubManagerData belongs to an enclosing
     * FansClubManagerEntity instance.
     */
    public class FansClubManagerData implements ProguardKeep {
        public FansTeamUserEntity guard_star_info; // 守护大咖
        public List<FansTeamUserEntity> commander_list; // 团员和副团的列表
    }
}
