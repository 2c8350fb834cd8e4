/*
 * Supplies pager pages for a list of sub-tabs, building each page as a widget view from a parallel
 * list of entries that name a widget class and its parameters. Views are cached by each tab's key,
 * so a page scrolled away and back is reused and told onShow instead of being rebuilt. The pause,
 * resume, release and refresh helpers reach those same cached views, either by position or all at
 * once.
 */
package com.quavatro.cyvozo.homerec;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.common.widget.base.InkeBaseWidgetView;
import com.quavatro.cyvozo.entity.HourBillSubTab;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HourBillPagerAdapter  extends PagerAdapter {

    public static class TabEntry {
        public Class<?> widgetClass;
        public ViewParam param;
        public TabEntry(Class<?> widgetClass, ViewParam param) {
            this.widgetClass = widgetClass;
            this.param = param;
        }
    }

    /**
     * Indexed in step with tabs: the entry at position i builds the view for the tab at position
     * i, and getCount uses this list's size.
     */
    private List<TabEntry> tabEntries;
    private List<HourBillSubTab> tabs;
    /**
     * Entries stay here after destroyItem, which only detaches a view from the container, so the
     * next instantiateItem for that key gets the same view back.
     */
    private HashMap<String, InkeBaseWidgetView> viewCache = new HashMap<String, InkeBaseWidgetView>();


    public HourBillPagerAdapter(List<HourBillSubTab> tabs, List<TabEntry> tabEntries) {
        this.tabEntries = tabEntries;
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabEntries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        InkeBaseWidgetView widget_view;
        String key = tabs.get(position).tab_key;
        // A cached view is reused and told it is showing again; only a key seen for the first time
        // builds a new widget.
        if(viewCache.containsKey(key)) {
            widget_view = viewCache.get(key);
            widget_view.onShow();
        } else {
            TabEntry entry = tabEntries.get(position);
            widget_view =  InkeBaseWidgetView.createView(container.getContext(), entry.widgetClass, entry.param);
            viewCache.put(key, widget_view);
        }
        // A cached view may still be attached when the pager asks for it again, and adding a view
        // that already has a parent throws, so it is added only when absent.
        if(container.indexOfChild(widget_view) == -1) {
            container.addView(widget_view);
        }


        return widget_view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).tab_key;
    }

    public void updateTabs(List<HourBillSubTab> tabs, List<TabEntry> tabEntries) {
        this.tabEntries = tabEntries;
        this.tabs = tabs;
    }


    public InkeBaseWidgetView getWidgetAt(int pos) {
        // Returns null for positions past the tab list and for tabs whose view has not been built
        // yet, and the pause, resume and release helpers skip those.
        if(pos >= tabs.size()) return null;
        return viewCache.get(tabs.get(pos).tab_key);
    }

    public void pauseAt(int pos) {
        InkeBaseWidgetView v = getWidgetAt(pos);
        if(v != null) {
            v.pause();
        }
    }


    public void resumeAt(int pos) {
        InkeBaseWidgetView v = getWidgetAt(pos);
        if(v != null) {
            v.resume();
        }
    }

    public void releaseAt(int pos) {
        InkeBaseWidgetView v = getWidgetAt(pos);
        if(v != null) {
            v.release();
        }
    }

    /**
     * Covers every cached view, including pages not currently attached to the pager.
     */
    public void refreshAll() {
        int size = viewCache.size();
        if(size < 1) {
            return;
        }
        Iterator<InkeBaseWidgetView> iterator = viewCache.values().iterator();
        while (iterator.hasNext()) {
            InkeBaseWidgetView view = iterator.next();
            if(view != null) {
                view.refresh();
            }
        }
    }
}
