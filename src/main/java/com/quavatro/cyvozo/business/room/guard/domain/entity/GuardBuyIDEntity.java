/*
 * Reply of requestGuardBuyId; its id is passed on as the id argument of buyGuard.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class GuardBuyIDEntity extends BaseModel {

    public String id; //返回购买使用方案的ID
}
