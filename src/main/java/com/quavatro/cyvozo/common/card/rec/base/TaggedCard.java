/*
 * Adds a hot flag and single-slot binding helpers to cards whose view is a FlyTagViews; each
 * helper writes one value into one tag slot and skips the slot when the view does not provide it.
 */
package com.quavatro.cyvozo.common.card.rec.base;

import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.common.card.fly.FlyTagViews;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagAView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public abstract class TaggedCard<Data> extends BaseCard<Data, FlyTagViews> {

    /**
     * Read only in updateView, so a change shows at the next attach or refresh.
     */
    protected boolean hot;

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public TaggedCard(Data data) {
        super(data);
    }

    public TaggedCard() {
    }

    @Override
    protected void updateView() {
        // The overrides of updateView in DecoratedCard and RecCard call this first, so the hot
        // state reaches tag A's view.
        ComponentTagAView componentTagAView = getView().getTagAView();
        if (componentTagAView != null) {
            componentTagAView.setHot(hot);
        }
    }


    public void bindTagBg(LiveModel liveModel) {
        // Each helper dereferences view, so it needs attach to have run first.
        if (view.getTagBGView() != null) {
            view.getTagBGView().setData(liveModel);
        }
    }

    public void bindTagB(CoverTag.PosBTag section) {
        if (view.getTagBView() != null) {
            view.getTagBView().setData(section);
        }
    }

    public void bindTagC(CoverTag.PosCTag section) {
        if (view.getTagCView() != null) {
            view.getTagCView().setData(section);
        }
    }

    public void bindTagF(LiveModel section) {
        if (view.getTagFView() != null) {
            view.getTagFView().setData(section);
        }
    }
}
