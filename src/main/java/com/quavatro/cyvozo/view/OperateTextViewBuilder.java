/*
 * Creates a single centred TextView with 12sp text and 17dp left and right margins, ready to add
 * to a parent that accepts margin parameters; getTextView returns that same instance on every
 * call.
 */
package com.quavatro.cyvozo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

public class OperateTextViewBuilder {

    private TextView tv_item;

    public OperateTextViewBuilder(Context paramContext) {

        // The view is built once here, and the builder keeps no other state.
        tv_item = new TextView(paramContext);
        tv_item.setTextColor(Color.parseColor(""));
        tv_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        tv_item.setGravity(Gravity.CENTER);

        // 左边间距
        ViewGroup.MarginLayoutParams localMarginLayoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // Margins are given in dp and converted to pixels for the density of this context.
        localMarginLayoutParams.leftMargin = DensityUtils.dpToPx(
                paramContext, 17.0F);

        // 右边间距
        localMarginLayoutParams.rightMargin = DensityUtils.dpToPx(
                paramContext, 17.0F);

        tv_item.setLayoutParams(localMarginLayoutParams);
    }


    public TextView getTextView() {
        return tv_item;
    }
}
