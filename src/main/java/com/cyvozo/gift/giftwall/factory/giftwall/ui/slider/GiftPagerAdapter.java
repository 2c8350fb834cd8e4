/*
 * Turns a list of gift pages into one GiftWallPageView per page, and every page shares the same
 * wall settings and state callback. setPages must be called before the pager asks for items, and
 * getCount reads zero while pages is null or empty. Each page view is tagged with its position,
 * and getItemPosition reads that tag to decide which page is rebuilt when the data set changes.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui.slider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.support.GiftWallSettings;
import com.cyvozo.gift.giftwall.factory.giftwall.ui.slider.page.GiftWallPageView;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;

import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {

    private Context context;
    private List<List<GiftModel>> pages;
    private int selectedPage;
    private GiftWallSettings wallModel;
    private GiftItemStateCallBack stateCallBack;

    public GiftPagerAdapter(Context context, GiftWallSettings wallModel, GiftItemStateCallBack stateCallBack, int allPageSize) {
        super();
        this.context = context;
        this.wallModel = wallModel;
        this.stateCallBack = stateCallBack;
        // selectedPage takes the allPageSize argument. The page whose tag equals it reports
        // POSITION_NONE and is rebuilt on notifyDataSetChanged, while all other pages are kept.
        this.selectedPage = allPageSize;
    }

    @Override
    public int getCount() {
        if (CollectionUtils.isEmpty(pages)) return 0;
        return pages.size();
    }

    public void setPages(List<List<GiftModel>> giftList) {
        this.pages = giftList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GiftWallPageView pageView = new GiftWallPageView(context, wallModel, stateCallBack);
        // getItemPosition casts this tag back to int, so it must stay an Integer.
        pageView.setTag(position);
        container.addView(pageView);
        pageView.setData(pages.get(position));
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        int tag = (int) view.getTag();
        return selectedPage == tag ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
