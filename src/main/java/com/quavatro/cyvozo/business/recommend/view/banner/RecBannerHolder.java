/*
 * Wraps a RecBannerView built with the given source and passes each bound card to it; holder
 * clicks are reported as disabled, so taps go through the banner's own item clicks.
 */
package com.quavatro.cyvozo.business.recommend.view.banner;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;

public class RecBannerHolder extends ItemViewHolder<HomeRecCard> {
    private RecBannerView recBannerView;

    public static RecBannerHolder create(LayoutInflater inflater, ViewGroup parent, String source) {
        RecBannerView recBannerView = new RecBannerView(inflater.getContext(), source);
        return new RecBannerHolder(recBannerView);
    }

    public RecBannerHolder(RecBannerView recBannerView) {
        super(recBannerView);
        this.recBannerView = recBannerView;
    }

    @Override
    protected boolean isClickEnabled() {
        return false;
    }

    @Override
    public void bindData(HomeRecCard model, int position) {
        // A card without data is skipped, and the banner keeps whatever tickers it showed before.
        if (model == null || model.data == null) {
            return;
        }
        recBannerView.setCardData(model);
    }
}
