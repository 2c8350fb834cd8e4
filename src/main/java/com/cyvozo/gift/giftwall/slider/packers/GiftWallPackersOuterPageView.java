package com.cyvozo.gift.giftwall.slider.packers;

import android.content.Context;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSettings;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersModel;
import com.cyvozo.gift.giftwall.factory.packerwall.ui.slider.PackersWallPagerAdapter;
import com.cyvozo.gift.giftwall.factory.packerwall.ui.slider.callback.PackerSelectionCallback;
import com.cyvozo.gift.giftwall.slider.OuterPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The packers tab of the gift wall: the user's bag items in grids; tapping one goes to the
 * selection callback.
 */
public class GiftWallPackersOuterPageView extends OuterPageView {

    private final GiftWallSettings settings;
    private final PackerSelectionCallback selectionCallback;
    private List<PackersModel> packers = new ArrayList<>();
    private List<List<PackersModel>> pages = new ArrayList<>();

    private GiftWallPackersOuterPageView(Context context, GiftWallSettings settings, PackerSelectionCallback selectionCallback) {
        super(context);
        this.settings = settings;
        this.selectionCallback = selectionCallback;
    }

    public void setData(List<PackersModel> packers) {
        this.packers = packers == null ? new ArrayList<PackersModel>() : new ArrayList<>(packers);
        refresh();
    }

    @Override
    public void refresh() {
        pages = split(packers, settings.rowCount * settings.columnCount);
        int current = innerPager.getCurrentItem();
        PackersWallPagerAdapter adapter = new PackersWallPagerAdapter(getContext(), settings, selectionCallback, -1);
        adapter.setPages(pages);
        innerPager.setAdapter(adapter);
        if (current < pages.size()) {
            innerPager.setCurrentItem(current, false);
        }
    }

    @Override
    public List<GiftModel> getCurrentPageGifts() {
        List<GiftModel> gifts = new ArrayList<>();
        int page = getCurrentPage();
        if (page < pages.size()) {
            for (PackersModel model : pages.get(page)) {
                if (model != null && model.getGiftModel() != null) {
                    gifts.add(model.getGiftModel());
                }
            }
        }
        return gifts;
    }

    public static class Builder extends GiftWallPageBuilder<Builder, GiftWallPackersOuterPageView> {
        private PackerSelectionCallback selectionCallback;

        public Builder(Context context) {
            super(context);
        }

        public Builder setSelectionCallback(PackerSelectionCallback callback) {
            this.selectionCallback = callback;
            return this;
        }

        @Override
        protected GiftWallPackersOuterPageView create() {
            return new GiftWallPackersOuterPageView(context, settings, selectionCallback);
        }
    }
}
