package com.cyvozo.gift.giftwall.slider;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the gift wall's outer pager (a gift tab or the packers tab): an inner pager whose
 * pages each hold a grid of items.
 */
public abstract class OuterPageView extends FrameLayout {

    protected final ViewPager innerPager;

    public OuterPageView(Context context) {
        super(context);
        innerPager = new ViewPager(context);
        addView(innerPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The inner page shown. */
    public int getCurrentPage() {
        return innerPager.getCurrentItem();
    }

    /** The gifts of the inner page shown; empty when there is none. */
    public abstract List<GiftModel> getCurrentPageGifts();

    /** Rebuilds the pages after their items changed. */
    public abstract void refresh();

    /** Cuts items into pages of pageSize. */
    protected static <T> List<List<T>> split(List<T> items, int pageSize) {
        List<List<T>> pages = new ArrayList<>();
        if (items == null || pageSize <= 0) {
            return pages;
        }
        for (int i = 0; i < items.size(); i += pageSize) {
            pages.add(new ArrayList<>(items.subList(i, Math.min(items.size(), i + pageSize))));
        }
        return pages;
    }
}
