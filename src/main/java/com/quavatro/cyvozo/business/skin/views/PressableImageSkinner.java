/*
 * Gives an ImageView a pressed/normal selector from the active skin, in the same way as
 * PressableIconSkinner but with resource indexes 2 and 1. Each image is sized at 68 dp converted
 * to pixels, and StateDrawableBuilder delivers the finished selector through a callback.
 */
package com.quavatro.cyvozo.business.skin.views;

import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.skin.drawable.StateDrawableBuilder;
import com.quavatro.cyvozo.business.skin.model.SkinConfigManager;

public class PressableImageSkinner {

    private ImageView imageView;

    public PressableImageSkinner(ImageView imageView) {
        this.imageView = imageView;
    }

    public void apply() {
        if (!SkinConfigManager.getInstance().isSkinActive()) {
            return;
        }
        // The first matching entry wins in a StateListDrawable, so pressed is listed before its
        // negation, which catches every other state.
        int[][] states = new int[][]{new int[]{
                android.R.attr.state_pressed}, new int[]{
                -android.R.attr.state_pressed}};

        int w = DensityUtils.dpToPx(AppContext.getContext(), 68.0F);
        int h = DensityUtils.dpToPx(AppContext.getContext(), 68.0F);
        // skin resource indexes for the pressed and the normal state
        int[] indexes = new int[]{2, 1};
        StateDrawableBuilder.buildSelector(states, w, h,indexes,new StateDrawableBuilder.DrawableReadyListener() {
            @Override
            public void onLoaded(final StateListDrawable stateListDrawable) {
                // The null check happens at callback time, so calling release before the selector
                // is ready stops it from being set.
                if (imageView != null) {
                    imageView.setImageDrawable(stateListDrawable);
                }
            }
        });
    }

    public void release() {
        imageView = null;
    }
}
