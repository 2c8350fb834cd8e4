/*
 * Shows the H-position cover tag icon and shifts it over its neighbour with a negative left
 * margin. setIsBig picks the size of that margin, so it has to be called before setData to affect
 * it. setData hides the view for a null model or an empty icon; otherwise it sets the margins and
 * loads the image. resetMargins restores plain 6dp margins.
 */
package com.quavatro.cyvozo.common.card.view.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CoverTag;

public class ComponentTagHView extends SimpleDraweeView {

    /**
     * Makes setHPart use -13dp instead of -10dp for the left margin.
     */
    protected boolean big = false;


    public void setData(Object model) {
        setData((CoverTag.PosHTag) model);
    }

    public ComponentTagHView(Context context) {
        super(context);
    }

    public ComponentTagHView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentTagHView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(CoverTag.PosHTag model) {
        if (model == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);

        setHPart(model);
    }

    protected void setHPart(CoverTag.PosHTag model) {
        if (model == null) return;
        setVisibility(View.GONE);
        if (!TextUtils.isEmpty(model.icon)) {
            // The cast requires the parent to be a RelativeLayout. Margins are given in dp and
            // converted to pixels; for example, big false gives a left margin of -10dp and a top
            // margin of 6dp.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            int leftMargin = big ? -13 : -10;
            lp.leftMargin = DensityUtils.dpToPx(getContext(), leftMargin);
            lp.topMargin = DensityUtils.dpToPx(getContext(), 6.0F);
            setLayoutParams(lp);

            setVisibility(View.VISIBLE);
            // Loaded through ImageLoader2 with Fresco's default cache choice.
            ImageLoader2.loadImage(this, model.icon, ImageRequest.CacheChoice.DEFAULT);
        }
    }

    /**
     * Undoes the negative left offset applied by setHPart. Like setHPart, it assumes a
     * RelativeLayout parent.
     */
    public void resetMargins() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.leftMargin = DensityUtils.dpToPx(getContext(), 6.0F);
        lp.topMargin = DensityUtils.dpToPx(getContext(), 6.0F);
        setLayoutParams(lp);
    }

    public void setIsBig(boolean big) {
        this.big = big;
    }
}
