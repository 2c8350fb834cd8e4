/*
 * Server reply listing effect categories in category_list, with one EffectCategoryEntity for each
 * category.
 */
package com.quavatro.cyvozo.dynamiccomponent.entity;

import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectCategoryEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;

import java.util.ArrayList;

public class EffectCategoryResultEntity extends BaseModel {
    public ArrayList<EffectCategoryEntity> category_list;
}
