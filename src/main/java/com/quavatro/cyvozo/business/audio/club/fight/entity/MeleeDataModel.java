/*
 * Wraps a MeleeData payload in the data field on top of the BaseModel fields.
 */
package com.quavatro.cyvozo.business.audio.club.fight.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class MeleeDataModel extends BaseModel implements ProguardKeep {
    public MeleeData data;
}
