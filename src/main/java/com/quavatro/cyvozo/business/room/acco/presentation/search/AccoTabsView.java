/*
 * Builds a two-page pager with a tab strip bound to it: a personal list and a recommendation list.
 * initViews fills the titles and pages collections in matching order and hands them to an inner
 * adapter that inserts the page views directly. It then picks the starting page from a stored
 * preference flag and the download manager's models. refreshPages later re-runs init on both pages
 * without recreating them.
 */
package com.quavatro.cyvozo.business.room.acco.presentation.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.widget.ViewPagerTabs;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.acco.domain.download.AccoDownloadManager;
import com.quavatro.cyvozo.business.room.acco.presentation.my.AccoMyListView;
import com.quavatro.cyvozo.business.local.music.presentation.search.AudioAccoRecListView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

import java.util.ArrayList;

public class AccoTabsView extends CustomBaseViewLinear implements ViewPagerTabs.TabPageChangeListener {
    /**
     * Tab labels, kept index-aligned with pages: index 0 is the mine tab and index 1 the recommend
     * tab.
     */
    private String[] titles;
    /**
     * Page views are created once in initViews and reused by the adapter each time a page is
     * attached or detached.
     */
    private ArrayList<CyvoZoBaseView> pages;
    private ViewPager viewPager;

    public AccoTabsView(Context context) {
        super(context);
    }

    public AccoTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acco_tabs_view;
    }

    @Override
    protected void initViews() {
        titles = new String[2];
        titles[0] = AppContext.getString(R.string.acco_tab_mine);
        titles[1] = AppContext.getString(R.string.acco_tab_recommend);

        AccoMyListView mine = new AccoMyListView(getContext());
        AudioAccoRecListView recommend = new AudioAccoRecListView(getContext());

        pages = new ArrayList<>(2);
        pages.add(mine);
        pages.add(recommend);
        viewPager = findViewById(R.id.viewpager);
        // The adapter reads titles and pages, so both must be filled before it is set here.
        viewPager.setAdapter(new TabsPagerAdapter());

        ViewPagerTabs tabs = findViewById(R.id.tabs);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(this);
        int currentPage = 0; // Default: Show MyPage
        // Only when both tests show no data does the pager open on the recommend page: the
        // preference flag must be unset (default false) and the download manager must report no
        // models. For example, flag false with zero models gives page 1, while flag true or a
        // single stored model keeps page 0.
        if (!PreferenceManager.getInstance().getBoolean("ACCO_MY_TAB_HAS_DATA", false) &&
                CollectionUtils.isEmpty(AccoDownloadManager.getInstance().getAllModels())) {
            currentPage = 1; // Has no data ever, show RecommendPage
        }
        viewPager.setCurrentItem(currentPage);
    }

    public void refreshPages() {
        for (CyvoZoBaseView view : pages) {
            // Re-initializes each existing page in place rather than building new ones, so the
            // adapter keeps showing the same instances.
            view.init();
        }
    }

    private class TabsPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself serves as the adapter's key object, which is why
            // isViewFromObject compares by identity.
            container.addView((View) pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This only detaches the view; the instance stays in pages so instantiateItem can add
            // it again later.
            container.removeView((View) pages.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onTabSelected(int position) {

    }

    @Override
    public void onTabScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onTabScrollStateChanged(int state) {

    }
}
