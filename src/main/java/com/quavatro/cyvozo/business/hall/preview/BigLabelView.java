/*
 * Large variant of LabelView: it inflates the big left label layout, and setData marks the H and D
 * tags as big. Tag A is flagged hot when the source is "hall_global_hot" or
 * "hall_global_hot_INNER". A null tag leaves the views unchanged.
 */
package com.quavatro.cyvozo.business.hall.preview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;

/**
 * 大标签
 */
public class BigLabelView extends LabelView {

    public BigLabelView(Context context) {
        super(context);
    }

    public BigLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        // The layout must still contain the tag_a, tag_h and tag_d views, because LabelView's
        // inherited initViews looks them up.
        return R.layout.layout_big_label_left;
    }

    @Override
    public void setData(CoverTag tag, String from) {
        if (tag != null) {
            tagH.setIsBig(true);
            tagA.setHot(TextUtils.equals(from, "hall_global_hot")
                    || TextUtils.equals(from, "hall_global_hot_INNER"));
            tagD.setIsBig(true);
            tagA.setData(tag.posa);
            tagH.setData(tag.posh);
            tagD.setData(tag.posd);
        }
    }
}
