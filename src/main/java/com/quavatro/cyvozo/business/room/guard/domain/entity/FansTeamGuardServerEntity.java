/*
 * BaseModel envelope whose data is a FansTeamGuardDataEntity guard list.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class FansTeamGuardServerEntity extends BaseModel {
    public FansTeamGuardDataEntity data;
}
