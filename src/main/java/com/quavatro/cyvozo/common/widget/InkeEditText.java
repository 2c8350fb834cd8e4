package com.quavatro.cyvozo.common.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText whose longest allowed text can be set from code.
 */
public class InkeEditText extends EditText {

    public InkeEditText(Context context) {
        super(context);
    }

    public InkeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InkeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the text to maxLength characters, in place of an earlier length limit; other input
     * filters stay.
     */
    public void setMaxLength(int maxLength) {
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter filter : getFilters()) {
            if (!(filter instanceof InputFilter.LengthFilter)) {
                filters.add(filter);
            }
        }
        filters.add(new InputFilter.LengthFilter(maxLength));
        setFilters(filters.toArray(new InputFilter[0]));
    }
}
