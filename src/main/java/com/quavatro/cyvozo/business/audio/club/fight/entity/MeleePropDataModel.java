/*
 * Wraps a single PropBaseData in data, alongside whatever fields BaseModel contributes.
 */
package com.quavatro.cyvozo.business.audio.club.fight.entity;

import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

public class MeleePropDataModel extends BaseModel implements ProguardKeep {
    public PropBaseData data;
}
