/*
 * Adds nothing to BaseModel, so it carries only what BaseModel itself declares.
 */
package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class LiveEffectSelectModel extends BaseModel {
}
