/*
 * Large variant of LabelViewI that only swaps in the big layout resource.
 */
package com.quavatro.cyvozo.business.hall.preview;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.HomeHallComponent.R;

/**
 * 大标签
 */
public class BiglabelViewI extends LabelViewI {
    public BiglabelViewI(Context context) {
        super(context);
    }

    public BiglabelViewI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.preview_big_label_i;
    }
}
