/*
 * Fills a LinearLayout with one small text chip per label of a user, adding an up or down trend
 * arrow to labels that carry a trend.
 */
package com.quavatro.cyvozo.business.room.livefinish;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

public class LiveFinishUserLabels {

    /**
     * When labels is null the parent is only hidden, so its old chips stay inside it. Otherwise
     * the parent is cleared, rebuilt, and made visible, even when the list is empty.
     */
    public static void showUserLabels(Context context, UserModel user, LinearLayout parent) {
        if (user.labels != null) {
            parent.removeAllViews();
            for (UserModel.Label label : user.labels) {
                TextView labelTextView = new TextView(context);
                // Alpha 191 of 255 makes the text white at about 75% opacity.
                labelTextView.setTextColor(Color.argb(191, 255, 255, 255));
                labelTextView.setBackgroundResource(R.drawable.bg_livefinish_userlabel);
                labelTextView.setText(label.text);
                labelTextView.setLines(1);
                labelTextView.setEllipsize(TextUtils.TruncateAt.END);
                labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                int paddingValue = DensityUtils.dpToPx(context, 1);
                // Padding is 3dp on the left and right and 1dp on the top and bottom.
                labelTextView.setPadding(paddingValue * 3, paddingValue, paddingValue * 3, paddingValue);

                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DensityUtils.dpToPx(context, 2);
                parent.addView(labelTextView, params);

                if (label.hasTrend) {
                    // isGrowth picks the up arrow; any other trend shows the down arrow.
                    int iconRes = label.isGrowth ? R.drawable.ic_userlabeltrend_up : R.drawable.ic_userlabeltrend_down;
                    Drawable icon = context.getResources().getDrawable(iconRes);
                    int isize = DensityUtils.dpToPx(context, 4);
                    // setCompoundDrawables draws using the drawable's own bounds, so the 4dp
                    // square bounds must be set first or the icon will not appear at that size.
                    icon.setBounds(0, 0, isize, isize);
                    labelTextView.setCompoundDrawables(null, null, icon, null);
                    labelTextView.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 2));
                }
            }
            parent.setVisibility(View.VISIBLE);
        } else {
            parent.setVisibility(View.GONE);
        }
    }

}
