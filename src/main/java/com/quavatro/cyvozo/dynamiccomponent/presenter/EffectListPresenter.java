/*
 * Shows effect categories from the shared EffectDataCenter singleton, using its cached list when
 * it holds one. Otherwise it calls view.show() and loads the list, ending each path with
 * view.reset().
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectCategoryEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.EffectDataCenter;
import com.quavatro.cyvozo.dynamiccomponent.view.EffectCategoryView;

import java.util.List;

public class EffectListPresenter {
    private EffectCategoryView view;

    public void loadEffectCategories() {
        List<EffectCategoryEntity> categories = EffectDataCenter.getInstance().getCategories();
        // Only a non-empty cached list is used; an empty one triggers a load exactly as a missing
        // one does.
        if (!CollectionUtils.isEmpty(categories)) {
            view.setEffectCategory(categories);
            view.reset();
        } else {
            view.show();
            EffectDataCenter.getInstance().loadCategories(new EffectDataCenter.EffectCallback<List<EffectCategoryEntity>>() {
                @Override
                public void onSuccess(List<EffectCategoryEntity> categories) {
                    view.setEffectCategory(categories);
                    view.reset();
                }

                @Override
                public void onFail(int code, String msg) {
                    // On failure only reset runs, so no categories are set on the view.
                    view.reset();
                }
            });
        }
    }
}
