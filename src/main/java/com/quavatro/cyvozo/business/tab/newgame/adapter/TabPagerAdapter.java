/*
 * Pages a fixed list of prebuilt views. instantiateItem adds the view at a position to the
 * container and returns that same view as the page key. That is why isViewFromObject compares by
 * identity and destroyItem just removes the view. Titles come from a parallel list by the same
 * index.
 */
package com.quavatro.cyvozo.business.tab.newgame.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Description:
 * 页卡适配器
 */
public class TabPagerAdapter extends PagerAdapter {

    private List<View> pageViews;
    private List<String> pageTitles;

    public TabPagerAdapter(List<View> pageViews, List<String> pageTitles) {
        super();
        this.pageViews = pageViews;
        this.pageTitles = pageTitles;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    /**
     * Clamps into range instead of failing: -1 gives page 0, and 5 with three pages gives page 2.
     * It needs at least one page.
     */
    public View getPageView(int position) {
        if (position < 0) {
            position = 0;
        } else if (position >= pageViews.size()) {
            position = pageViews.size() - 1;
        }
        return pageViews.get(position);
    }

}
