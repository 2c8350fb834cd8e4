/*
 * Callback for effect actions: one method fires when an effect in a category is selected, the
 * other when it is applied, each with an int pageploy.
 */
package com.quavatro.cyvozo.dynamiccomponent.model;

import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectCategoryEntity;
import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectEntity;

/******************
 * Description: 特效action监听接口
 ******************/
public interface EffectActionListener {
    void onEffectSelected(EffectEntity entity, EffectCategoryEntity category, int pageploy);

    void onEffectApplied(EffectEntity entity, EffectCategoryEntity category, int pageploy);
}
