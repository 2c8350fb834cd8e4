/*
 * Spaces RadioGroup children evenly across the screen width: the XML constructor turns the item
 * count, item width and edge margin attributes, given in dp, into a pixel gap and a left offset,
 * and addView writes them into each child's margins as it is added.
 */
package com.quavatro.cyvozo.base.ui.RadioGroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

/**
 * 所有布局均分布置的RadioGroup
 */

public class HorizontalAverageRadioGroup extends RadioGroup {

    private int itemSpacing;

    private int itemCount;
    private float itemWidth;
    private float edgeMargin;
    private int edgeOffset;

    public HorizontalAverageRadioGroup(Context context) {
        super(context);
    }

    public HorizontalAverageRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.HorizontalAverageRadioGroup);
        itemCount = a.getInteger(R.styleable.HorizontalAverageRadioGroup_itemCount, 0);
        edgeMargin = a.getFloat(R.styleable.HorizontalAverageRadioGroup_lrMargin, 0);
        itemWidth = a.getFloat(R.styleable.HorizontalAverageRadioGroup_itemWidth, 0);
        a.recycle();
        float totalWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, edgeMargin);

        float itemTotalWidth = DensityUtils.dpToPx(context, itemWidth) * itemCount;

        float totalSpacing = totalWidth - itemTotalWidth;
        // Example at density 3 on a 1080 px screen with lrMargin 30, itemWidth 60 and itemCount 4:
        // 1080 − 90 = 990, minus 4 × 180 leaves 270, over 3 gaps gives 90 px; edgeOffset is then
        // 90 / 2 = 45.
        itemSpacing = (int) (totalSpacing / (itemCount - 1));

        edgeOffset = DensityUtils.dpToPx(context, edgeMargin) / 2;

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LayoutParams childParams = (LayoutParams) params;
        // The number of children already added, not the index argument, decides the margins: every
        // child but the one added when itemCount − 1 already exist gets the gap on its right, and
        // only the first gets the left offset.
        if (getChildCount() != itemCount - 1)
            childParams.rightMargin = itemSpacing;
        if (getChildCount() == 0)
            childParams.leftMargin = edgeOffset;

        super.addView(child, index, childParams);
    }
}
