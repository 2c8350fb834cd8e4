/*
 * Response wrapper, the BaseModel envelope plus the guard list payload in data.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class GuardUserListServerEntity extends BaseModel {
    public GuardUserListDataEntity data;
}
