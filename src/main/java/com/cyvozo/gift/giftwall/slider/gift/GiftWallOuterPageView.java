package com.cyvozo.gift.giftwall.slider.gift;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cyvozo.gift.floating.weeksrecharge.BitPacker;
import com.cyvozo.gift.giftwall.delegate.model.GiftTabModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSettings;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.GiftItemStateCallBack;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.GiftPagerAdapter;
import com.cyvozo.gift.giftwall.slider.OuterPageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one gift tab: its gifts cut into grids of rowCount x columnCount. Turning a page
 * tells the callback the outer and inner page packed in one int (BitPacker), with the send
 * button's visibility.
 */
public class GiftWallOuterPageView extends OuterPageView {

    private final GiftWallSettings settings;
    private final GiftItemStateCallBack callBack;
    private final int outerIndex;
    private GiftTabModel tab;
    private List<List<GiftModel>> pages = new ArrayList<>();
    private GiftPagerAdapter adapter;

    public GiftWallOuterPageView(Context context, GiftWallSettings settings, GiftItemStateCallBack callBack, int outerIndex) {
        super(context);
        this.settings = settings;
        this.callBack = callBack;
        this.outerIndex = outerIndex;
        innerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyPageSelected(position, getCurrentPageGifts());
            }
        });
    }

    public void setTab(GiftTabModel tab) {
        this.tab = tab;
        refresh();
    }

    public GiftTabModel getTab() {
        return tab;
    }

    @Override
    public void refresh() {
        pages = split(tab == null ? null : tab.gifts, settings.rowCount * settings.columnCount);
        int current = innerPager.getCurrentItem();
        adapter = new GiftPagerAdapter(getContext(), settings, callBack, -1);
        adapter.setPages(pages);
        innerPager.setAdapter(adapter);
        if (current < pages.size()) {
            innerPager.setCurrentItem(current, false);
        }
    }

    @Override
    public List<GiftModel> getCurrentPageGifts() {
        int page = getCurrentPage();
        return page < pages.size() ? pages.get(page) : new ArrayList<GiftModel>();
    }

    /** Reports the page to the callback; an empty page hides the send button. */
    public void notifyPageSelected(int page, List<GiftModel> gifts) {
        if (callBack == null) {
            return;
        }
        int visibility = gifts == null || gifts.isEmpty() ? View.GONE : View.VISIBLE;
        callBack.onPageSelected(BitPacker.pack(outerIndex, page), visibility);
    }

    /** Turns to the page that holds the selected gift, else to the first page. */
    public void selectDefaultPage() {
        int target = 0;
        for (int i = 0; i < pages.size(); i++) {
            for (GiftModel gift : pages.get(i)) {
                if (gift != null && gift.isSelected) {
                    target = i;
                }
            }
        }
        if (target < pages.size()) {
            innerPager.setCurrentItem(target, false);
        }
    }
}
