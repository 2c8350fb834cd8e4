/*
 * Pages the emoji wall: each page is an EmojiPageView, tagged with its position and filled with
 * that page's emoji list. Page views survive data changes unless their position falls beyond the
 * new page count.
 */
package com.quavatro.cyvozo.wall;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quavatro.cyvozo.req.EmojiResourceModel;

import java.util.ArrayList;
import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {

    private List<List<EmojiResourceModel>> pages = new ArrayList<>();

    private EmojiWallView.EmojiWallConfig config;

    EmojiPagerAdapter(EmojiWallView.EmojiWallConfig config) {
        this.config = config;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EmojiPageView pageView = new EmojiPageView(container.getContext(), config);
        // The tag is the boxed position, which EmojiWallView uses with findViewWithTag to reach a
        // live page and refresh it.
        pageView.setTag(position);
        container.addView(pageView);
        pageView.setData(pages.get(position));
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setPages(List<List<EmojiResourceModel>> pages) {
        this.pages = pages;
    }

    @Override
    public int getItemPosition(Object object) {
        // Example: going from 3 pages to 2 makes the view tagged 2 return POSITION_NONE, so it is
        // removed. Views 0 and 1 stay in place and keep their old data until the caller resets it.
        if ((int) ((EmojiPageView) object).getTag() >= pages.size()) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
