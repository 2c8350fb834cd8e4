/*
 * Links a TabLayout and a ViewPager both ways, so selecting a tab moves the pager and paging moves
 * the tab selection.
 */
package com.quavatro.cyvozo.business.sub.tab.view;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * 将tablayout和viewpager绑在一起
 */
public class TabLayoutPagerBinder {

    /**
     * Adds listeners without removing any earlier ones.
     */
    public static void bindPager(TabLayout tabLayout, ViewPager pager) {
        //bind tablayout to pager
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        //bind pager to tablaout
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }
}
