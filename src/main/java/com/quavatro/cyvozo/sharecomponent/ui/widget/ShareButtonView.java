package com.quavatro.cyvozo.sharecomponent.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The button of one share target: its icon above its name.
 */
public class ShareButtonView {

    public static View create(Context context, CharSequence name, int icon) {
        TextView button = new TextView(context);
        button.setText(name);
        button.setGravity(Gravity.CENTER);
        button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        return button;
    }
}
