/*
 * Adds a decoration container to the normal overlay card: it swaps in a layout that holds an extra
 * view group and returns it through the DecoratableFlyView getter, while all tag view lookups
 * still come from the parent class.
 */
package com.quavatro.cyvozo.common.card.fly.normal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.common.card.fly.DecoratableFlyView;

/**
 * 装扮序列
 */

public class ConcreteDecorateFlyView extends ConcreteNorFlyView implements DecoratableFlyView {
    public ConcreteDecorateFlyView(Context context) {
        super(context);
    }

    public ConcreteDecorateFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    private ViewGroup decorateParent;
    @Override
    protected int getLayoutId() {
        return R.layout.fly_view_decorate_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs after the parent's lookups, so the decoration container and every tag view are
        // found from the same layout.
        decorateParent = (ViewGroup) findViewById(R.id.decorate_view);

    }

    @Override
    public ViewGroup getDescorateParent() {
        return decorateParent;
    }
}
