/*
 * Variant of ComponentTagBGView that inflates component_tag_bg_for_big in place of the parent's
 * layout. All binding is left to the parent's initViews.
 */
package com.quavatro.cyvozo.common.card.view.component.big;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagBGView;

public class ComponentTagBGViewForBig extends ComponentTagBGView {

    public ComponentTagBGViewForBig(Context context) {
        super(context);
    }

    public ComponentTagBGViewForBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_tag_bg_for_big;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }
}
