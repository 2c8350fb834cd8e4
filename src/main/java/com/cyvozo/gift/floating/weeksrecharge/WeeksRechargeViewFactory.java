/*
 * Creates the WeeksRechargeView that the presenter uses as its widget.
 */
package com.cyvozo.gift.floating.weeksrecharge;

import android.content.Context;

class WeeksRechargeViewFactory {
    public static FloatingWidget create(Context context) {
        return new WeeksRechargeView(context);
    }
}
