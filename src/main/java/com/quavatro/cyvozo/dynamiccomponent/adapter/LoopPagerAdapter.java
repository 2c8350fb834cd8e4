/*
 * Pager adapter that loops over its items: with two or more items it reports Integer.MAX_VALUE
 * pages and maps each page to an item through toRealPosition. Subclasses supply a holder per page
 * through createItemHolder, and each holder inflates its view and binds the item. Each
 * instantiated view is cached by page position until destroyItem removes it. Because
 * getItemPosition always returns POSITION_NONE, calling setItems makes the pager rebuild every
 * page. A click listener only reaches pages instantiated after it is set.
 */
package com.quavatro.cyvozo.dynamiccomponent.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class LoopPagerAdapter<T> extends PagerAdapter {
    private static final String EMPTY_STRING = "";
    /**
     * Keyed by raw page position rather than item index, so the same item may appear under several
     * keys.
     */
    private HashMap<Integer, View> cachedViews = new LinkedHashMap<>();
    /**
     * Sized by getInitialCapacity, which runs during field initialization, before any subclass
     * constructor body.
     */
    private ArrayList<T> items = new ArrayList<>(getInitialCapacity());
    protected int itemLayoutId;
    protected int secondaryId;
    private OnPageItemClickListener itemClickListener;

    public void setOnItemClickListener(OnPageItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public LoopPagerAdapter(int itemLayoutId, int secondary) {
        this.itemLayoutId = itemLayoutId;
        this.secondaryId = secondary;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // With 0 or 1 items the real count is reported, so a single item does not loop.
        return items.size() > 1 ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        cachedViews.remove(position);
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PagerItemHolder<T> holder = createItemHolder();
        View view = holder.getView();
        final int realPosition = toRealPosition(position);
        // The listener is captured when the page is built; a page created before
        // setOnItemClickListener never gets a click handler.
        if (view != null && itemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, realPosition);
                    }
                }
            });
        }
        // bindData receives the item for the real position but the raw page position.
        holder.bindData(items.get(realPosition), position);
        cachedViews.put(position, view);
        container.addView(view);
        return view;
    }

    public View getCachedView(int position) {
        return cachedViews.get(position);
    }

    /**
     * Wraps any page position into the item range, e.g. with 5 items page 12 maps to 2 and page -1
     * maps to -1 % 5 = -1, then +5 = 4.
     */
    public int toRealPosition(int position) {
        int realPosition = position % items.size();
        if (realPosition < 0) {
            realPosition += items.size();
        }
        return realPosition;
    }

    protected int getInitialCapacity() {
        return 5;
    }

    /**
     * Copies the given list rather than keeping it, and treats null the same as empty.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself; changes made through it take effect only after
     * notifyDataSetChanged.
     */
    public ArrayList<T> getItems() {
        return this.items;
    }

    protected abstract PagerItemHolder<T> createItemHolder();

    public abstract static class PagerItemHolder<T> {

        int position;
        int pageIndex;
        protected View itemView;

        public PagerItemHolder(LayoutInflater inflater, int position, int tabIndex) {
            // getLayoutId and bindViews are called inside the constructor, before a subclass's own
            // field initializers run.
            itemView = inflater.inflate(getLayoutId(), null);
            bindViews(itemView);
            this.position = position;
            this.pageIndex = tabIndex;
        }

        public View getView() {
            return itemView;
        }

        protected abstract int getLayoutId();

        protected abstract void bindViews(View itemView);

        public abstract void bindData(T data, int position);
    }

    public interface OnPageItemClickListener {
        void onItemClick(View view, int position);
    }
}
