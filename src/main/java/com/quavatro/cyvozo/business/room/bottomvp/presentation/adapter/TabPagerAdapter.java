/*
 * Feeds a list of prebuilt views to a ViewPager as tabs, with titles taken from a parallel array.
 * Each view is its own page key: it is added to the container on instantiate and removed on
 * destroy.
 */
package com.quavatro.cyvozo.business.room.bottomvp.presentation.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;
    private String[] titles;

    public TabPagerAdapter(ArrayList<View> views, String[] titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is removed by position rather than by the passed object, so the list must not
        // be reordered while pages are attached.
        container.removeView(views.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as views, or this throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }

}
