/*
 * Supplies a list of prebuilt BaseItemView pages to a ViewPager, adding a page's view to the
 * container when the pager asks for it and removing it on destroy. Each view is also its own page
 * key, so isViewFromObject is a plain identity check. notifyDataSetChanged sets a countdown that
 * getItemPosition uses up.
 */
package com.quavatro.cyvozo.business.room.bottomvp;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ItemPagerAdapter extends PagerAdapter {
    private List<BaseItemView> items;
    private int refreshCount = 0;

    public ItemPagerAdapter(List<BaseItemView> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(items.get(position));
        return items.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // The countdown is set before calling super, because the pager's position queries run from
        // that call; with 3 pages, the next 3 queries answer POSITION_NONE.
        refreshCount = getCount();
        super.notifyDataSetChanged();
    }

    // After a data change, every page is reported as gone once so the pager rebuilds it.
    @Override
    public int getItemPosition(Object object) {
        if (refreshCount > 0) {
            refreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

}
