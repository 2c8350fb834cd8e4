/*
 * Tab row that shows itself without animation as soon as tabs are added. This covers both the
 * direct refresh path and the listener path, where the base class would leave the row hidden after
 * refresh set it to GONE.
 */
package com.quavatro.cyvozo.business.recommend.view.head;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.business.sub.tab.model.HomeSubTabEntity;

import java.util.List;

public class HomeHallRecTopFixedHeaderView extends HomeHallRecTopHeaderView {
    public HomeHallRecTopFixedHeaderView(Context context) {
        super(context);
    }

    public HomeHallRecTopFixedHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeHallRecTopFixedHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void addTabs(List<HomeSubTabEntity> tabs) {
        super.addTabs(tabs);
        // Runs after the items are added, so the row never becomes visible while it is still
        // empty.
        setVisibility(View.VISIBLE);
    }
}
