/*
 * Server reply listing effect sets under resources, as EffectSetEntity items.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectSetEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class EffectSetResultEntity extends BaseModel {
    public ArrayList<EffectSetEntity> resources;
}
