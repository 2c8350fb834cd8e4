/*
 * LinearLayout that, after each layout pass, shrinks its first child when that child is a TextView
 * and the children together are wider than the layout, then invalidates the children so they
 * redraw.
 */
package com.quavatro.cyvozo.imchat.chatcontact.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavatro.cyvozo.common.widget.UiDimens;

public class AutoLinearLayout extends LinearLayout {
    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The fit test sums only the children's measured widths and ignores padding and margins;
        // with no children, getChildAt(0) is null, instanceof fails and nothing happens.
        int maxWidth = getMeasuredWidth();
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }

        View v = getChildAt(0);
        if (v instanceof TextView) {
            if (contentWidth > maxWidth) {
                // The TextView gives up the overflow plus 18 times UiDimens.oneDpWidth: with a 300
                // px layout, children of 200 and 150 px and oneDpWidth 3, it becomes 200 - 50 - 54
                // = 96 px.
                int currentWidth = v.getMeasuredWidth() - (contentWidth - maxWidth) - (18 * UiDimens.oneDpWidth);
                ((TextView) v).setMaxWidth(currentWidth);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    for (int i = 0; i < getChildCount(); i++) {
                        onDescendantInvalidated(getChildAt(i), this);
                    }
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        invalidateChild(getChildAt(i), new Rect(l, t, r, b));
                    }
                }
            }

        }
    }



}
