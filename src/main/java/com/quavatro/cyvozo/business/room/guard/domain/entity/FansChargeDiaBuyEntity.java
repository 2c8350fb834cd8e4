/*
 * Adds no fields to BaseModel, so a reply parsed into it exposes only the BaseModel envelope.
 */
package com.quavatro.cyvozo.business.room.guard.domain.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class FansChargeDiaBuyEntity extends BaseModel {
}
