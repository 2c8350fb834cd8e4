package com.quavatro.cyvozo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The extension line of a user list row that shows a time (when the user visited, was active).
 */
public class ExtendAreaSingleTimeTextView extends ExtendAreaSingleTextView {

    public ExtendAreaSingleTimeTextView(Context context) {
        super(context);
    }

    public ExtendAreaSingleTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
