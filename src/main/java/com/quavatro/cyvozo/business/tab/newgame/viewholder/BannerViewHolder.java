/*
 * Turns a home-list item into a banner carousel. create builds a GameBannerView in code rather
 * than inflating a layout, and bindData turns the item's nodes into TickerModel entries for that
 * view. When the item is null or its nodes are null or empty, binding returns early and the view
 * keeps what it showed before.
 */
package com.quavatro.cyvozo.business.tab.newgame.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.base.ui.recycleview.item.ItemViewHolder;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.business.tab.newgame.entity.CustomGameHomeModel;
import com.quavatro.cyvozo.business.tab.newgame.entity.GameRollBannerModel;
import com.quavatro.cyvozo.business.tab.newgame.view.GameBannerView;

import java.util.ArrayList;
import java.util.List;

public class BannerViewHolder extends ItemViewHolder<CustomGameHomeModel> implements
        View.OnClickListener {

    private GameBannerView bannerView;

    public static BannerViewHolder create(LayoutInflater inflater, ViewGroup viewGroup) {
        GameBannerView view = new GameBannerView(inflater.getContext());
        return new BannerViewHolder(view);
    }

    public BannerViewHolder(GameBannerView bannerView) {
        super(bannerView);
        this.bannerView = bannerView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void bindData(CustomGameHomeModel data, int position) {
        if (data == null) {
            return;
        }
        if (CollectionUtils.isEmpty(data.nodes)) {
            return;
        }
        // A new list is built on every bind and handed over whole.
        bannerView.setTabBannerModels(toTickerModels(data.nodes));
    }

    /**
     * Creates one TickerModel per node, in the same order and with no filtering. It copies only
     * the image, and takes url as the link: three nodes give three tickers.
     */
    private ArrayList<TickerModel> toTickerModels(List<GameRollBannerModel> models) {
        ArrayList<TickerModel> tickerModels = new ArrayList<>();
        for (GameRollBannerModel model : models) {
            TickerModel tickerModel = new TickerModel();
            tickerModel.image = model.image;
            tickerModel.link = model.url;
            tickerModels.add(tickerModel);
        }
        return tickerModels;
    }

}
