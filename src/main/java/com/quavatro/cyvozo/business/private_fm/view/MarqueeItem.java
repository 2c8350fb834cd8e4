package com.quavatro.cyvozo.business.private_fm.view;

import android.content.Context;
import android.widget.TextView;

/**
 * One line of MarqueeView's text: a single line that is never cut, so its measured width is the
 * whole text's and MarqueeView can tell whether it has to scroll.
 */
class MarqueeItem extends TextView {

    MarqueeItem(Context context) {
        super(context);
        setSingleLine(true);
        setHorizontallyScrolling(true);
    }

    void setMarqueeText(CharSequence text) {
        setText(text);
    }
}
