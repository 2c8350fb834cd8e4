/*
 * Card presenter for recorded live entries. Instead of cover tags, it takes a LiveModel from
 * recordLiveInfo, binds its background tags and maps its TagsBean onto the reason, B and C slots.
 */
package com.quavatro.cyvozo.common.card.tagcards;

import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.business.homehall.api.entity.card.TagsBean;
import com.quavatro.cyvozo.common.card.rec.base.RecCard;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagDView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class RecordLiveCoverTagCard extends RecCard {

    @Override
    public void bindData() {
        // Missing data or a missing recordLiveInfo makes binding a no-op, and no slot is cleared.
        if (data == null) {
            return;
        }

        if (data.recordLiveInfo == null) {
            return;
        }

        LiveModel liveInfo = data.recordLiveInfo;
        bindBgTags(liveInfo);
        // Background tags are bound before the record tags, and a null tags bean stops only this
        // second step.
        bindRecordTags(liveInfo.tags);
    }

    private void bindRecordTags(TagsBean tags) {
        if(tags == null){
            return;
        }

        // The whole TagsBean goes to the reason slot, unlike the cover cards, which clear that
        // slot with null.
        if (view.getTagReaseonView() != null) {
            getView().getTagReaseonView().setData(tags);
        }

        // The B and C entries are copied into new CoverTag tag objects that carry only their text,
        // the type that those slots accept.
        if (view.getTagBView() != null && tags.getPosb() != null) {
            CoverTag.PosBTag tag = new CoverTag.PosBTag();
            tag.text = tags.getPosb().getText();
            view.getTagBView().setData(tag);
        }

        if (view.getTagCView() != null && tags.getPosc() != null) {
            CoverTag.PosCTag tag = new CoverTag.PosCTag();
            tag.text = tags.getPosc().getText();
            view.getTagCView().setData(tag);
        }
    }

    @Override
    protected void updateView() {
        super.updateView();
        ComponentTagDView dView = getView().getTagDView();
        if (dView != null) {
            dView.setPartConfig(false, false, 0);
        }
    }
}
