/*
 * Card presenter that binds cover tags and background tags like the plain card, then sets the
 * background slot to the first ticker's image when the card data holds tickers.
 */
package com.quavatro.cyvozo.common.card.tagcards;

import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CardData;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.common.card.rec.base.RecCard;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagDView;

import java.util.ArrayList;

/**
 * 配置的封面底片显示
 */
public class TickerCoverTagCard extends RecCard {
    @Override
    public void bindData() {
        // bindData is fully overridden. Each source is bound only if present, so a card without
        // cover tags still gets its background tags and ticker image.
        if(data == null)return;
        if(data.cover != null && data.cover.tags != null){
            bindTags(data.cover.tags);
        }
        // The ticker step below runs after bindBgTags, so its setBg call on the background slot
        // comes last.
        if(data.data != null && data.data.live_info != null){
            bindBgTags(data.data.live_info);
        }
        if(data != null){
            CardData innerData = data.data;
            if(innerData == null)return;
            ArrayList<TickerModel> tickers = innerData.ticker;
            // Only index 0 is used. A list that CollectionUtils reports as empty, or a null first
            // entry, ends binding without touching the background.
            if(CollectionUtils.isEmpty(tickers))return;
            TickerModel ticker = tickers.get(0);
            if(ticker == null)return;

            if(view.getTagBGView() != null){
                view.getTagBGView().setBg(ticker.image);
            }
        }
    }

    @Override
    protected void bindTags(CoverTag tags) {
        super.bindTags(tags);
        // Same slot mapping as the plain card: I, A, H, D and E come from their CoverTag
        // positions, and a missing slot is skipped.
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
            // null clears the reason slot for ticker covers.
            getView().getTagReaseonView().setData(null);
        }
    }

    @Override
    protected void updateView() {
        super.updateView();
        ComponentTagDView dView = getView().getTagDView();
        if(dView != null){
            // Sets D to the unconfigured part style, so ticker covers never get the hot or
            // room-based configuration.
            dView.setPartConfig(false, false, 0);
        }
    }
}
