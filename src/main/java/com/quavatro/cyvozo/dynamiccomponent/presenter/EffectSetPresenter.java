/*
 * Shows the effect set for one category id, taking it from EffectDataCenter's cache when present
 * and otherwise loading it by that id. Both paths end in view.reset().
 */
package com.quavatro.cyvozo.dynamiccomponent.presenter;

import com.quavatro.cyvozo.dynamiccomponent.entity.effects.EffectSetEntity;
import com.quavatro.cyvozo.dynamiccomponent.manager.EffectDataCenter;
import com.quavatro.cyvozo.dynamiccomponent.view.EffectSetView;

public class EffectSetPresenter {
    private EffectSetView view;

    public EffectSetPresenter(EffectSetView view) {
        this.view = view;
    }

    public void loadEffectCategory(String categoryId) {
        EffectSetEntity entity = EffectDataCenter.getInstance().getEffectSet(categoryId);
        // Any non-null cached entity is shown without reloading; only null triggers a request.
        if (entity != null) {
            view.setEffectCategory(entity);
            view.reset();
        } else {
            // show comes before the request, and success or failure both end in reset, as the
            // cached path does.
            view.show();
            EffectDataCenter.getInstance().loadEffectSet(categoryId, new EffectDataCenter.EffectCallback<EffectSetEntity>() {
                @Override
                public void onSuccess(EffectSetEntity entity) {
                    view.setEffectCategory(entity);
                    view.reset();
                }

                @Override
                public void onFail(int code, String msg) {
                    view.reset();
                }

            });
        }
    }
}
