package com.quavatro.cyvozo.mechanism.tabsdk;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.common.plugin.model.TabCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hall's pager of tab views: builds each page from its entry through {@link BaseTabView#create}
 * when first shown, keeps it by its category's tab key, and starts only the settled page: the
 * others are paused. The entry and category lists are the caller's, refilled in place before
 * {@link #notifyDataSetChanged()}.
 */
public class TabPagerAdapter extends PagerAdapter {

    /** The view class of one tab and the param it is built with. */
    public static class TabViewEntry {
        public final Class<?> viewClass;
        public final ViewParam param;

        public TabViewEntry(Class<?> viewClass, ViewParam param) {
            this.viewClass = viewClass;
            this.param = param;
        }
    }

    /** Told of each tab view the adapter builds. */
    public interface OnTabViewListener {
        void onTabView(Object bodyObj);
    }

    private final List<TabViewEntry> entries;
    private final List<TabCategory> categories;
    private final Map<String, BaseTabView> views = new HashMap<>();
    private OnTabViewListener onTabViewListener;
    private int topOffset;
    private int currentPosition = -1;

    public TabPagerAdapter(List<TabViewEntry> entries, List<TabCategory> categories) {
        this.entries = entries;
        this.categories = categories;
    }

    public void setOnTabViewListener(OnTabViewListener listener) {
        this.onTabViewListener = listener;
    }

    /** Room the tab pages leave at their top for the bar drawn over them. */
    public void setTopOffset(float topOffset) {
        this.topOffset = (int) topOffset;
    }

    /** The page shown first: it is started as soon as it is built. */
    public void setInitialPosition(int position) {
        currentPosition = position;
    }

    @Override
    public int getCount() {
        return Math.min(entries.size(), categories.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String key = keyAt(position);
        BaseTabView view = views.get(key);
        if (view == null) {
            TabViewEntry entry = entries.get(position);
            view = BaseTabView.create(container.getContext(), entry.viewClass, entry.param);
            if (view == null) {
                // A tab whose view cannot be built shows as an empty page.
                View empty = new View(container.getContext());
                container.addView(empty);
                return empty;
            }
            view.setTag(key);
            views.put(key, view);
            if (onTabViewListener != null) {
                onTabViewListener.onTabView(view);
            }
            if (position == currentPosition) {
                view.resume();
            }
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = topOffset;
        container.addView(view, params);
        view.onTabCreated();
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // After a rebuild a cached view stays only where its tab key still stands.
        if (object instanceof BaseTabView) {
            Object key = ((BaseTabView) object).getTag();
            for (int i = 0; i < getCount(); i++) {
                if (keyAt(i).equals(key)) {
                    return i;
                }
            }
        }
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // Views of tabs that are gone are released.
        for (Map.Entry<String, BaseTabView> cached : new HashMap<>(views).entrySet()) {
            boolean kept = false;
            for (int i = 0; i < getCount(); i++) {
                kept |= keyAt(i).equals(cached.getKey());
            }
            if (!kept) {
                cached.getValue().onDestroy();
                views.remove(cached.getKey());
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getTab_title();
    }

    /** The built view of the tab at position; null before it was first shown. */
    public BaseTabView getTabView(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return views.get(keyAt(position));
    }

    /** The pager selected a page; it is started once the pager has settled on it. */
    public void onPageSelected(int position) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        currentPosition = position;
    }

    /** The pager has come to rest on position: that page runs, every other built page is paused. */
    public void onPageSettled(int position) {
        currentPosition = position;
        for (int i = 0; i < getCount(); i++) {
            BaseTabView view = views.get(keyAt(i));
            if (view == null) {
                continue;
            }
            if (i == position) {
                view.resume();
            } else if (!view.isPaused()) {
                view.pause();
            }
        }
    }

    /** The hall is left: the current page is paused. */
    public void onPause() {
        BaseTabView view = getTabView(currentPosition);
        if (view != null) {
            view.pause();
        }
    }

    /** The hall is shown again on position: that page runs. */
    public void onResume(int position) {
        onPageSettled(position);
    }

    private String keyAt(int position) {
        TabCategory category = categories.get(position);
        String key = category.getTab_key();
        return key != null ? key : category.getTab_id() + "#" + position;
    }
}
