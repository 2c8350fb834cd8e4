package com.quavatro.cyvozo.business.room.bottomvp.presentation.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of icon tabs under the creator's bottom pages: one icon per page, the current page's icon
 * selected; a tap on an icon turns the pager to its page.
 */
public class RoomBottomTabs extends LinearLayout {

    public interface PageChangeListener {
        void onPageSelected(int position);
    }

    private final List<ImageView> tabs = new ArrayList<>();
    private ViewPager viewPager;
    private PageChangeListener pageChangeListener;

    public RoomBottomTabs(Context context) {
        this(context, null);
    }

    public RoomBottomTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager, List<Integer> pageIcons) {
        this.viewPager = pager;
        removeAllViews();
        tabs.clear();
        if (pageIcons != null) {
            for (int i = 0; i < pageIcons.size(); i++) {
                final int page = i;
                ImageView tab = new ImageView(getContext());
                tab.setImageResource(pageIcons.get(i));
                tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
                addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                tabs.add(tab);
            }
        }
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
        }
    }
}
