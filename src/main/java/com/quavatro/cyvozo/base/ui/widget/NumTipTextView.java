package com.quavatro.cyvozo.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of a tab or a count label.
 */
public class NumTipTextView extends AppCompatTextView {

    public NumTipTextView(Context context) {
        super(context);
    }

    public NumTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumTipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
