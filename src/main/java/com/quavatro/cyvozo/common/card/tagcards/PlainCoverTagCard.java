/*
 * Default cover card presenter. It binds the I, A, H, D and E slots from the matching CoverTag
 * positions, clears the reason slot, and sets D's part config to off.
 */
package com.quavatro.cyvozo.common.card.tagcards;

import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.common.card.rec.base.RecCard;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagDView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * 普通的封面底片显示
 */
public class PlainCoverTagCard extends RecCard {

    @Override
    protected void bindBgTags(LiveModel mLive) {
        super.bindBgTags(mLive);
    }

    @Override
    protected void bindTags(CoverTag tags) {
        super.bindTags(tags);
        // Every slot is null-checked first, so a layout without a slot binds the remaining ones
        // and skips that slot without failing.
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
            // null clears any reason shown earlier, since this card carries no reason tag.
            getView().getTagReaseonView().setData(null);
        }
    }

    @Override
    protected void updateView() {
        super.updateView();
        // Reads D through getView() after super.updateView, so this plain setting is the final
        // part config, unless a subclass such as the configurable card overrides it again.
        ComponentTagDView dView = getView().getTagDView();
        if(dView != null){
            // Arguments (false, false, 0) switch off the part config that ConfigurableCoverTagCard
            // enables with its hot flag and room type.
            dView.setPartConfig(false, false, 0);
        }
    }
}
