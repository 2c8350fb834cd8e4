package com.cyvozo.gift.giftwall.top;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyvozo.gift.giftwall.delegate.model.GiftTabModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The category bar of the gift wall: one tab name per gift tab; tapping one turns the wall's
 * outer pager to it. The packers tab shows how many packers the user holds.
 */
public class GiftCategoryTopView extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int NORMAL_COLOR = Color.parseColor("#99FFFFFF");

    private final LinearLayout tabContainer;
    private final List<GiftTabModel> tabs = new ArrayList<>();
    private int packersCount;
    private int selected;

    public GiftCategoryTopView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabs(List<GiftTabModel> giftTabs, final ViewPager pager) {
        tabs.clear();
        tabContainer.removeAllViews();
        if (giftTabs == null) {
            return;
        }
        tabs.addAll(giftTabs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(padding, 0, padding, 0);
            tabView.setTextSize(14);
            tabView.setOnClickListener(v -> {
                if (pager != null) {
                    pager.setCurrentItem(index);
                }
                selectTab(index);
            });
            tabContainer.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        bindTexts();
    }

    public void selectTab(int index) {
        selected = index;
        bindTexts();
    }

    public int getSelectedTab() {
        return selected;
    }

    public void setPackersCount(int count) {
        packersCount = count;
        bindTexts();
    }

    /** Brings the packers tab into sight. */
    public void scrollToPackageTab() {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i) != null && tabs.get(i).isPackerType() && i < tabContainer.getChildCount()) {
                smoothScrollTo(tabContainer.getChildAt(i).getLeft(), 0);
                return;
            }
        }
    }

    private void bindTexts() {
        for (int i = 0; i < tabContainer.getChildCount() && i < tabs.size(); i++) {
            TextView tabView = (TextView) tabContainer.getChildAt(i);
            GiftTabModel tab = tabs.get(i);
            String name = tab == null || tab.tab_name == null ? "" : tab.tab_name;
            if (tab != null && tab.isPackerType() && packersCount > 0) {
                name = name + " " + packersCount;
            }
            tabView.setText(name);
            boolean isSelected = i == selected;
            tabView.setTextColor(isSelected ? SELECTED_COLOR : NORMAL_COLOR);
            tabView.setTypeface(null, isSelected ? Typeface.BOLD : Typeface.NORMAL);
            tabView.setSelected(isSelected);
        }
    }
}
