/*
 * Shows three cover portraits, taken from the first three entries of a model's cover_portraits,
 * and FloatLiveView uses it when the list holds three or more. setData does nothing unless the
 * model and its list exist with at least three entries, and any entries beyond the third are
 * ignored. Each image is requested at 60% of its view's layout size, with the default head as
 * placeholder.
 */
package com.quavatro.cyvozo.business.main.entry.legacy.increate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.legacy.business.api.entity.increase.user.floatlive.model.FloatLiveModel;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class MultiFMCoverView extends FrameLayout {
    private SimpleDraweeView leftPortrait;
    private SimpleDraweeView rightPortrait;
    private SimpleDraweeView centerPortrait;

    public MultiFMCoverView(Context context) {
        this(context, null);
    }

    public MultiFMCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiFMCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context);
        bindViews();
    }

    private void inflate(Context context) {
        LayoutInflater.from(context).inflate(R.layout.component_multi_fm_cover_view, this);
    }

    private void bindViews() {
        // The three views are filled in list order: index 0 goes to the left view, 1 to the right
        // and 2 to the center.
        leftPortrait = (SimpleDraweeView) findViewById(R.id.multi_fm_cover_sdv_portrait_left);
        rightPortrait = (SimpleDraweeView) findViewById(R.id.multi_fm_cover_sdv_portrait_right);
        centerPortrait = (SimpleDraweeView) findViewById(R.id.multi_fm_cover_sdv_portrait_center);
    }

    public void setData(FloatLiveModel model) {
        if (model == null || model.cover_portraits == null
                || model.cover_portraits.size() < 3) {
            return;
        }
        // Example: a 100 by 80 layout requests a 60 by 48 image, and the int cast truncates any
        // fractional result.
        ViewGroup.LayoutParams layoutParams = leftPortrait.getLayoutParams();
        ImageLoader2.loadImage(
                model.cover_portraits.get(0),
                leftPortrait,
                R.drawable.default_head,
                (int) (layoutParams.width * 0.6f),
                (int) (layoutParams.height * 0.6f));
        layoutParams = rightPortrait.getLayoutParams();
        ImageLoader2.loadImage(
                model.cover_portraits.get(1),
                rightPortrait,
                R.drawable.default_head,
                (int) (layoutParams.width * 0.6f),
                (int) (layoutParams.height * 0.6f));
        layoutParams = centerPortrait.getLayoutParams();
        ImageLoader2.loadImage(
                model.cover_portraits.get(2),
                centerPortrait,
                R.drawable.default_head,
                (int) (layoutParams.width * 0.6f),
                (int) (layoutParams.height * 0.6f));
    }
}
