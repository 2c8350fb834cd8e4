/*
 * Small label overlay for a preview that shows three tag components, A, H and D, filled from a
 * CoverTag's posa, posh and posd. It supplies its layout and view lookup through the base frame
 * layout's hooks. setData clears the big flag on H and D and sets the hot flag on A. BigLabelView
 * reuses this class with a different layout and big flags.
 */
package com.quavatro.cyvozo.business.hall.preview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagAView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagDView;
import com.quavatro.cyvozo.common.card.view.component.ComponentTagHView;

public class LabelView extends CustomBaseViewFrameLayout {
    protected ComponentTagAView tagA;
    protected ComponentTagHView tagH;
    protected ComponentTagDView tagD;

    public LabelView(Context context) {
        super(context);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_label_left;
    }

    @Override
    protected void initViews() {
        // Any layout a subclass returns must contain these three ids, because this lookup is
        // inherited.
        tagA = (ComponentTagAView) findViewById(R.id.tag_a);
        tagH = (ComponentTagHView) findViewById(R.id.tag_h);
        tagD = (ComponentTagDView) findViewById(R.id.tag_d);
    }

    /**
     * Set item data
     */
    public void setData(CoverTag tag, String from) {
        // A null tag leaves whatever was shown before.
        if (tag != null) {
            tagH.setIsBig(false);
            // TextUtils.equals is null-safe, so a null source simply means not hot.
            tagA.setHot(TextUtils.equals(from, "hall_global_hot")
                    || TextUtils.equals(from, "hall_global_hot_INNER"));
            tagD.setIsBig(false);
            tagA.setData(tag.posa);
            tagH.setData(tag.posh);
            tagD.setData(tag.posd);
        }
    }
}
