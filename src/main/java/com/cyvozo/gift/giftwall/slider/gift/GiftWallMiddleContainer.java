package com.cyvozo.gift.giftwall.slider.gift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyvozo.gift.giftwall.bottom.BottomContainer;
import com.cyvozo.gift.giftwall.delegate.model.GiftTabModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSettings;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.GiftItemStateCallBack;
import com.cyvozo.gift.giftwall.factory.packerwall.entity.PackersModel;
import com.cyvozo.gift.giftwall.slider.OuterPageView;
import com.cyvozo.gift.giftwall.slider.packers.GiftWallPackersOuterPageView;
import com.cyvozo.gift.giftwall.slider.packers.GiftWallPageBuilder;
import com.cyvozo.gift.giftwall.top.GiftCategoryTopView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The middle of the gift wall: an outer pager with one page per gift tab; a packers tab shows the
 * packers page. The category bar above and the bottom bar below follow the outer pager.
 */
public class GiftWallMiddleContainer extends FrameLayout {

    /** Told the outer page shown after the user or the wall turned it. */
    public interface PageSelectedChangeListener {
        void onPageSelectedChange(int page);
    }

    private final GiftWallSettings settings;
    private final GiftItemStateCallBack itemStateCallBack;
    private final ViewPager outerPager;
    private final List<GiftTabModel> tabs = new ArrayList<>();
    private final List<OuterPageView> pages = new ArrayList<>();
    private GiftWallPackersOuterPageView packersPage;
    private List<PackersModel> packers = new ArrayList<>();
    private GiftCategoryTopView categoryTopView;
    private BottomContainer bottomContainer;
    private PageSelectedChangeListener pageSelectedChangeListener;
    private boolean firstChargeGuide;

    private GiftWallMiddleContainer(Context context, GiftWallSettings settings, GiftItemStateCallBack callBack, int height) {
        super(context);
        this.settings = settings;
        this.itemStateCallBack = callBack;
        outerPager = new ViewPager(context);
        outerPager.setId(View.generateViewId());
        addView(outerPager, new LayoutParams(LayoutParams.MATCH_PARENT,
                height > 0 ? height : LayoutParams.WRAP_CONTENT));
        outerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (categoryTopView != null) {
                    categoryTopView.selectTab(position);
                }
                if (pageSelectedChangeListener != null) {
                    pageSelectedChangeListener.onPageSelectedChange(position);
                }
            }
        });
    }

    public void setPageSelectedChangeListener(PageSelectedChangeListener listener) {
        this.pageSelectedChangeListener = listener;
    }

    public void setPackersOuterPageView(GiftWallPackersOuterPageView packersPage) {
        this.packersPage = packersPage;
    }

    public void setCategoryTopView(GiftCategoryTopView categoryTopView) {
        this.categoryTopView = categoryTopView;
    }

    public void setBottomContainerView(BottomContainer bottomContainer) {
        this.bottomContainer = bottomContainer;
    }

    /** Shows the tabs, opening the outer page outPage. */
    public void setData(List<GiftTabModel> giftTabs, int outPage) {
        tabs.clear();
        if (giftTabs != null) {
            tabs.addAll(giftTabs);
        }
        pages.clear();
        for (int i = 0; i < tabs.size(); i++) {
            GiftTabModel tab = tabs.get(i);
            if (tab != null && tab.isPackerType() && packersPage != null) {
                packersPage.setData(packers);
                pages.add(packersPage);
            } else {
                GiftWallOuterPageView page = new GiftWallOuterPageView(getContext(), settings, itemStateCallBack, i);
                page.setTab(tab);
                pages.add(page);
            }
        }
        outerPager.setAdapter(new OuterAdapter(new ArrayList<>(pages)));
        if (categoryTopView != null) {
            categoryTopView.setTabs(tabs, outerPager);
        }
        if (bottomContainer != null) {
            bottomContainer.bindTabs(outerPager, tabs);
        }
        setCurrentOuterPage(outPage);
        if (bottomContainer != null) {
            bottomContainer.syncPager(false);
        }
    }

    public void setCurrentOuterPage(int page) {
        if (page >= 0 && page < pages.size()) {
            outerPager.setCurrentItem(page, false);
            if (categoryTopView != null) {
                categoryTopView.selectTab(page);
            }
        }
    }

    public int getCurrentPage() {
        return outerPager.getCurrentItem();
    }

    /** The outer page at index, or null. */
    public OuterPageView getPageView(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    /** The inner page shown within the current outer page. */
    public int getInnerCurrentPage() {
        OuterPageView page = getPageView(getCurrentPage());
        return page == null ? 0 : page.getCurrentPage();
    }

    /** The gifts shown on screen now. */
    public List<GiftModel> getDisplayGifts() {
        OuterPageView page = getPageView(getCurrentPage());
        return page == null ? new ArrayList<GiftModel>() : page.getCurrentPageGifts();
    }

    public boolean isPackerPage() {
        OuterPageView page = getPageView(getCurrentPage());
        return page != null && page == packersPage;
    }

    /** Redraws the current outer page, for a changed selection. */
    public void refreshCurrentPage() {
        OuterPageView page = getPageView(getCurrentPage());
        if (page != null) {
            page.refresh();
        }
    }

    public void setPackersData(List<PackersModel> packers) {
        this.packers = packers == null ? new ArrayList<PackersModel>() : packers;
        if (packersPage != null) {
            packersPage.setData(this.packers);
        }
    }

    /** Shows the number of the user's packers on the packers tab. */
    public void selectCategory(int packersCount) {
        if (categoryTopView != null) {
            categoryTopView.setPackersCount(packersCount);
        }
    }

    /** Puts the gift first on the first gift tab. */
    public void prependGift(GiftModel giftModel) {
        GiftWallOuterPageView page = firstGiftPage();
        if (page == null || giftModel == null) {
            return;
        }
        if (page.getTab().gifts == null) {
            page.getTab().gifts = new ArrayList<>();
        }
        page.getTab().gifts.add(0, giftModel);
        page.refresh();
    }

    /** Adds a web banner first on the first gift tab, behind a first-charge card. */
    public void addBannerGift(GiftModel giftModel) {
        GiftWallOuterPageView page = firstGiftPage();
        if (page == null || giftModel == null) {
            return;
        }
        if (page.getTab().gifts == null) {
            page.getTab().gifts = new ArrayList<>();
        }
        List<GiftModel> gifts = page.getTab().gifts;
        int index = !gifts.isEmpty() && gifts.get(0) != null && gifts.get(0).first_charge ? 1 : 0;
        gifts.add(index, giftModel);
        page.refresh();
    }

    public void removeFirstChargeGift() {
        GiftWallOuterPageView page = firstGiftPage();
        if (page == null || page.getTab().gifts == null) {
            return;
        }
        Iterator<GiftModel> it = page.getTab().gifts.iterator();
        while (it.hasNext()) {
            GiftModel gift = it.next();
            if (gift != null && gift.first_charge) {
                it.remove();
            }
        }
        page.refresh();
    }

    public void enableFirstChargeGuide() {
        firstChargeGuide = true;
    }

    public void disableFirstChargeGuide() {
        firstChargeGuide = false;
    }

    public boolean isFirstChargeGuideEnabled() {
        return firstChargeGuide;
    }

    private GiftWallOuterPageView firstGiftPage() {
        for (OuterPageView page : pages) {
            if (page instanceof GiftWallOuterPageView && ((GiftWallOuterPageView) page).getTab() != null) {
                return (GiftWallOuterPageView) page;
            }
        }
        return null;
    }

    private static class OuterAdapter extends PagerAdapter {
        private final List<OuterPageView> views;

        OuterAdapter(List<OuterPageView> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public static class Builder extends GiftWallPageBuilder<Builder, GiftWallMiddleContainer> {
        private GiftItemStateCallBack itemStateCallBack;

        public Builder(Context context) {
            super(context);
        }

        public Builder setItemStateCallBack(GiftItemStateCallBack callBack) {
            this.itemStateCallBack = callBack;
            return this;
        }

        @Override
        protected GiftWallMiddleContainer create() {
            return new GiftWallMiddleContainer(context, settings, itemStateCallBack, height);
        }
    }
}
