package com.quavatro.cyvozo.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The extension line of a user list row (signature, note): one line of small grey text, cut with
 * an ellipsis when it does not fit.
 */
public class ExtendAreaSingleTextView extends AppCompatTextView {

    public ExtendAreaSingleTextView(Context context) {
        this(context, null);
    }

    public ExtendAreaSingleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.parseColor("#999999"));
    }
}
