/*
 * Binds a recommendation card's cover tags and live room into the tag slots, and binds each half
 * only when its source is present.
 */
package com.quavatro.cyvozo.common.card.rec.base;

import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * @desc bind home cover tag info
 */
public class RecCard extends TaggedCard<HomeRecCard> {
    @Override
    public void bindData() {
        if (data == null) return;
        if (data.cover != null && data.cover.tags != null) {
            bindTags(data.cover.tags);
        }
        if (data.data != null && data.data.live_info != null) {
            bindBgTags(data.data.live_info);
        }
    }

    @Override
    protected void updateView() {
        super.updateView();
    }

    /**
     * Only tags B and C are bound here, and tags is dereferenced without a null check, so callers
     * must pass a non-null CoverTag as bindData does.
     */
    protected void bindTags(CoverTag tags) {
        if (view.getTagBView() != null) {
            view.getTagBView().setData(tags.posb);
        }
        if (view.getTagCView() != null) {
            view.getTagCView().setData(tags.posc);
        }
    }

    /**
     * Fills the same slot as TaggedCard.bindTagBg, plus tag F.
     */
    protected void bindBgTags(LiveModel liveModel) {
        if (view.getTagBGView() != null) {
            view.getTagBGView().setData(liveModel);
        }

        if (view.getTagFView() != null) {
            view.getTagFView().setData(liveModel);
        }
    }
}
