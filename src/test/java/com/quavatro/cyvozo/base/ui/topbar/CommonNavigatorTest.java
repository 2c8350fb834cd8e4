package com.quavatro.cyvozo.base.ui.topbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigator;
import com.quavatro.cyvozo.base.ui.topbar.base.CommonNavigatorAdapter;
import com.quavatro.cyvozo.base.ui.topbar.base.IndicatorView;
import com.quavatro.cyvozo.base.ui.topbar.base.MagicIndicator;
import com.quavatro.cyvozo.base.ui.topbar.base.PagerTitleView;
import com.quavatro.cyvozo.base.ui.topbar.helper.MagicIndicatorBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import torviNor.widget.topbar.title.SimplePagerTitleView;

/** The tab bar over a pager: the title of the page the pager moves to is the selected one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonNavigatorTest {

    private static final int NORMAL = Color.GRAY;
    private static final int SELECTED = Color.RED;

    @Test
    public void pagerSelectionSelectsItsTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public PagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView title = new SimplePagerTitleView(context);
                title.setText("tab " + index);
                title.setNormalColor(NORMAL);
                title.setSelectedColor(SELECTED);
                return title;
            }

            @Override
            public IndicatorView getIndicator(Context context) {
                return null;
            }
        });
        MagicIndicator indicator = new MagicIndicator(activity);
        indicator.setNavigator(navigator);
        MagicIndicatorBinder.bind(indicator, pager);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(indicator, new LinearLayout.LayoutParams(600, 100));
        root.addView(pager, new LinearLayout.LayoutParams(600, 600));
        activity.setContentView(root);

        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();

        assertEquals(SELECTED, ((SimplePagerTitleView) navigator.getPagerTitleView(2)).getCurrentTextColor());
        assertEquals(NORMAL, ((SimplePagerTitleView) navigator.getPagerTitleView(0)).getCurrentTextColor());
        assertEquals(3, navigator.getTitleContainer().getChildCount());
    }
}
