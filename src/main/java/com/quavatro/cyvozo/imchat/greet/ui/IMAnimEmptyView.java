/*
 * Restyles the inherited animated empty-state view after its base setup: the image becomes a fixed
 * square and the tip text is darker and larger.
 */
package com.quavatro.cyvozo.imchat.greet.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.same.city.view.AnimateEmptyView;

public class IMAnimEmptyView extends AnimateEmptyView {
    public IMAnimEmptyView(Context context) {
        super(context);
    }

    public IMAnimEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected void initViews() {
        super.initViews();
        // The 180dp size in pixels (540px at 3x density) is used for both width and height; the
        // params are LinearLayout ones, so the image's parent must be a LinearLayout.
        int size = (int) AndroidUnit.DP.toPx(180);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(size, size);
        emptyView.setLayoutParams(params);
        tipView.setTextColor(Color.parseColor("#333333"));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    }
}
