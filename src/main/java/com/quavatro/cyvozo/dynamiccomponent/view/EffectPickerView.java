package com.quavatro.cyvozo.dynamiccomponent.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The body of the record screen's effect picker dialog (EffectPickerDialog): the effect pages,
 * laid out again each time the dialog shows and let go when it is destroyed.
 */
public class EffectPickerView extends LinearLayout {

    public EffectPickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void refresh() {
        requestLayout();
    }

    public void release() {
        removeAllViews();
    }
}
