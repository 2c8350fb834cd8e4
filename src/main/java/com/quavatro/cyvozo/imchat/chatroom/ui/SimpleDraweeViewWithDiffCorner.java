/*
 * A Fresco SimpleDraweeView whose four corners can each get their own radius. Both setters replace
 * the hierarchy's rounding params with radii given in top-left, top-right, bottom-right,
 * bottom-left order. The dp variant converts each value to pixels first, while the px variant uses
 * the values as given.
 */
package com.quavatro.cyvozo.imchat.chatroom.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

public class SimpleDraweeViewWithDiffCorner extends SimpleDraweeView {
    /**
     * Holds the hierarchy fetched by the most recent setDiffCornerDp call. The px setter does not
     * use it.
     */
    private GenericDraweeHierarchy mHierarchy;

    public SimpleDraweeViewWithDiffCorner(Context context) {
        super(context);
    }

    public SimpleDraweeViewWithDiffCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeViewWithDiffCorner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDiffCornerDp(float mRadiusDPTopLeft, float mRadiusDPTopRight, float mRadiusDPBottomRight, float mRadiusDPBottomLeft) {
        mHierarchy = getHierarchy();
        // Each dp radius is converted separately with this view's context, so for example 8dp
        // becomes 8 times the display density in pixels.
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(
            DensityUtils.dpToPx(getContext(), mRadiusDPTopLeft),
            DensityUtils.dpToPx(getContext(), mRadiusDPTopRight),
            DensityUtils.dpToPx(getContext(), mRadiusDPBottomRight),
            DensityUtils.dpToPx(getContext(), mRadiusDPBottomLeft));
        mHierarchy.setRoundingParams(roundingParams);
    }

    public void setDiffCornerPx(float mRadiusPxTopLeft, float mRadiusPxTopRight, float mRadiusPxBottomRight, float mRadiusPxBottomLeft) {
        // The radii are applied unchanged as pixels, in the same corner order as the dp variant.
        getHierarchy().setRoundingParams(RoundingParams.fromCornersRadii(
            mRadiusPxTopLeft,
            mRadiusPxTopRight,
            mRadiusPxBottomRight,
            mRadiusPxBottomLeft));
    }
}
