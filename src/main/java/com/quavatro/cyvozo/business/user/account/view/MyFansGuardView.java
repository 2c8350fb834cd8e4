/*
 * Two-tab screen pairing a fan team page with a guard page. init reads the "from" extra, sets up
 * the title bar with a manage action, then builds both page views through ViewFactory and serves
 * them to a ViewPager with tab headers. Both pages share one listener whose updateTabTitle
 * rewrites the matching tab label. The manage action starts FanTeamManagerActivity with the stored
 * source value.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.view.CustomViewPager;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.widget.ViewPagerTabs;
import com.quavatro.cyvozo.business.user.account.FanTeamManagerActivity;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;

public class MyFansGuardView extends CyvoZoBaseView {
    private GlobalTitleBar titleBar;
    /**
     * Assigned only at the end of initPagers. The listener reads it, so a page that reports a
     * title before then would dereference null.
     */
    ViewPagerTabs tabs;
    private CustomViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    private FansGuardListener tabListener;

    /**
     * Page views in tab order. The adapter serves these same instances and never creates new ones.
     */
    private ArrayList<View> pageViews = new ArrayList<>();

    /**
     * Titles are indexed like pageViews and have exactly two slots, filled in initPagers.
     */
    private String[] pageTitles = new String[2];

    private String sourceFrom;

    private View emptyView;

    public MyFansGuardView(Context context) {
        super(context);
    }

    public MyFansGuardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewParam(ViewParam viewParam) {
        super.setViewParam(viewParam);
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.fans_guard_view_layout);
        // The fallback keeps viewParam non-null, both for the extras lookup below and for the two
        // pages built from it.
        if (viewParam == null) {
            viewParam = new ViewParam();
        }
        this.sourceFrom = viewParam.extras.getString("from");
        emptyView = findViewById(R.id.list_emptyview);
        initTitleBar();
        initPagers();
    }

    private void initPagers() {
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);

        pagerAdapter = new TabPagerAdapter();

        tabListener = new FansGuardListener() {
            @Override
            public void updateTabTitle(int pageIndex, String title) {
                // Only indices 0 and 1 are handled, and a tab whose view is missing is skipped.
                // Any other index is ignored.
                if (pageIndex == 0 && tabs.getTabView(0) != null) {
                    tabs.getTabView(0).setText(title);
                } else if (pageIndex == 1 && tabs.getTabView(1) != null) {
                    tabs.getTabView(1).setText(title);
                }
            }
        };

        pageTitles[0] = "真爱团";
        // Both pages share the same viewParam and the same listener instance.
        MyFansView myFansView = (MyFansView) ViewFactory.createView(getContext(), MyFansView.class, viewParam);
        myFansView.setFansGuardListener(tabListener);
        pageViews.add(myFansView);

        pageTitles[1] = "守护";
        MyGuardView myGuardView = (MyGuardView) ViewFactory.createView(getContext(), MyGuardView.class, viewParam);
        myGuardView.setFansGuardListener(tabListener);
        pageViews.add(myGuardView);

        // Both pages are in pageViews before the adapter is attached, so getCount returns 2 from
        // the start.
        viewPager.setAdapter(pagerAdapter);

        tabs = (ViewPagerTabs) this.findViewById(R.id.viewpager_tabs);
        tabs.setViewPager(viewPager);

    }

    private void initTitleBar() {
        titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titleBar.setOnClick(new GlobalTitleBar.BackClickListener() {
            @Override
            public void onBack() {
                ((CyvoZoBaseActivity) getContext()).finish();
            }
        });
        titleBar.setTitle("我的真爱守护");

        TextView tvRightTitle = titleBar.getRightSubTitle();
        tvRightTitle.setVisibility(VISIBLE);
        tvRightTitle.setText("管理");
        tvRightTitle.setTextColor(getResources().getColor(R.color.black));

        tvRightTitle.setOnClickListener(v -> onManageClick(v));
    }

    /**
     * 管理按钮点击
     *
     * @param v
     */
    private void onManageClick(View v) {
        FanTeamManagerActivity.startActivity(getContext(), sourceFrom);
    }

    private class TabPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view for this position and returns that same view as its key,
            // which isViewFromObject matches by identity.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the container. It stays in pageViews, so instantiateItem
            // can add it again later.
            container.removeView(pageViews.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return pageTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as removed on
            // notifyDataSetChanged, so each page is destroyed and instantiated again.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * As a non-static inner class, it can only be instantiated with a MyFansGuardView as the
     * enclosing instance. Pages call updateTabTitle to change a tab's label.
     */
    public abstract class FansGuardListener {
        public abstract void updateTabTitle(int pageIndex, String title);
    }

}
