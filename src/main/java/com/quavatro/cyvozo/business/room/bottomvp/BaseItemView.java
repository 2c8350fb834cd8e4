/*
 * Serves as a bare base for the bottom pager's item views: initViews does nothing and getLayoutId
 * returns -1 rather than a layout resource, so ChatItemView and FunctionalCenterItemView override
 * both.
 */
package com.quavatro.cyvozo.business.room.bottomvp;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;

public class BaseItemView extends CustomBaseViewLinear {
    public BaseItemView(Context context) {
        super(context);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }
}
