/*
 * Card presenter for big covers. It fills the I, A, H, D and E slots from the matching CoverTag
 * positions, clears the reason slot, and switches D and H to their big style.
 */
package com.quavatro.cyvozo.common.card.tagcards;

import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.common.card.rec.base.RecCard;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagDView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * 大封面：D、H 标签使用大尺寸样式
 */
public class BigCoverTagCard extends RecCard {

    @Override
    protected void bindBgTags(LiveModel mLive) {
        super.bindBgTags(mLive);
    }

    @Override
    protected void bindTags(CoverTag tags) {
        super.bindTags(tags);

        // Each slot is checked through the view field but written through getView(). A slot
        // missing from the layout is simply skipped.
        if (view.getTagIView() != null) {
            getView().getTagIView().setData(tags.posi);
        }
        if (view.getTagAView() != null) {
            getView().getTagAView().setData(tags.posa);
        }
        if (view.getTagHView() != null) {
            getView().getTagHView().setData(tags.posh);
        }
        if (view.getTagDView() != null) {
            getView().getTagDView().setData(tags.posd);
        }
        if (view.getTagEView() != null) {
            getView().getTagEView().setData(tags.pose);
        }
        if(view.getTagReaseonView() != null){
            // Passing null clears the reason slot, so this card never shows a reason tag.
            getView().getTagReaseonView().setData(null);
        }
    }

    @Override
    protected void updateView() {
        super.updateView();
        ComponentTagDView dView = getView().getTagDView();
        if(dView != null){
            // D is reset to the unconfigured part style (false, false, 0) and then marked big,
            // which is the same reset that the plain card uses plus the size switch.
            dView.setPartConfig(false, false, 0);
            dView.setIsBig(true);
        }
        if(view.getTagHView() != null){
            view.getTagHView().setIsBig(true);
        }
    }
}
