/*
 * Calls a view makes to show, reset and receive one effect set.
 */
package com.quavatro.cyvozo.dynamiccomponent.view;

import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectSetEntity;

public interface EffectSetView {

    void show();

    void reset();

    void setEffectCategory(EffectSetEntity entity);
}
