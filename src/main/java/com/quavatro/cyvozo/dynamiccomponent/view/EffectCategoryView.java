/*
 * Calls a view makes for effect categories: show, reset, and receiving a category list.
 */
package com.quavatro.cyvozo.dynamiccomponent.view;

import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectCategoryEntity;

import java.util.List;

/**
 * 特效分类
 */
public interface EffectCategoryView {

    void show();

    void reset();

    void setEffectCategory(List<EffectCategoryEntity> list);
}
