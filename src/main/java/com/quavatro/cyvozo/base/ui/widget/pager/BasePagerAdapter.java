package com.quavatro.cyvozo.base.ui.widget.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.mechanism.tabsdk.BaseTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager whose pages are page views made from their class and opened with their own ViewParam when
 * the pager first needs them.
 */
public class BasePagerAdapter extends PagerAdapter {

    public static class PageItem {
        public final Class<? extends CyvoZoBaseView> viewClass;
        public final ViewParam param;

        public PageItem(Class<? extends CyvoZoBaseView> viewClass, ViewParam param) {
            this.viewClass = viewClass;
            this.param = param;
        }
    }

    private final List<PageItem> items;

    public BasePagerAdapter(List<PageItem> items) {
        this.items = items != null ? items : new ArrayList<PageItem>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageItem item = items.get(position);
        BaseTabView page = BaseTabView.create(container.getContext(), item.viewClass, item.param);
        if (page != null) {
            // a tab page is built and loaded as the tab pagers do
            if (!page.lazyLoad) {
                page.loadData();
            }
            container.addView(page);
            return page;
        }
        CyvoZoBaseView view;
        try {
            view = item.viewClass.getConstructor(android.content.Context.class).newInstance(container.getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("page view " + item.viewClass.getName() + " cannot be made", e);
        }
        view.setViewParam(item.param);
        view.init();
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
