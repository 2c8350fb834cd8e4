/*
 * BaseModel envelope whose data is the FansGuardCardBaseEntity returned for the guard card.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class FansGuardCardInfoEntity extends BaseModel {
    public FansGuardCardBaseEntity data;
}
