/*
 * BaseModel envelope whose data is one FansTeamDataEntity page of the fans team.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class FansTeamServerEntity extends BaseModel {
    public FansTeamDataEntity data;
}
