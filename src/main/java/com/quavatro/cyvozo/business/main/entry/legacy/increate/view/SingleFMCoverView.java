/*
 * Shows one cover portrait, the first entry of a model's cover_portraits, loaded at 60% of the
 * view's layout size with the default head as placeholder. FloatLiveView uses it when the list
 * holds one or two entries, so a second entry is never shown.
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

public class SingleFMCoverView extends FrameLayout {

    private SimpleDraweeView portrait;

    public SingleFMCoverView(Context context) {
        this(context, null);
    }

    public SingleFMCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleFMCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context);
        bindViews();
    }

    private void inflate(Context context) {
        LayoutInflater.from(context).inflate(R.layout.component_single_fm_cover_view, this);
    }

    private void bindViews() {
        portrait = (SimpleDraweeView) findViewById(R.id.single_fm_cover_sdv_portrait_center);
    }

    public void setData(FloatLiveModel model) {
        // A null or empty list leaves the view unchanged; the model itself must be non-null
        // because it is dereferenced here.
        if (model.cover_portraits != null &&
                !model.cover_portraits.isEmpty()) {
            ViewGroup.LayoutParams layoutParams = portrait.getLayoutParams();
            // Example: a 90-pixel-wide layout asks for a 54-pixel-wide image.
            ImageLoader2.loadImage(
                    model.cover_portraits.get(0),
                    portrait,
                    R.drawable.default_head,
                    (int) (layoutParams.width * 0.6f),
                    (int) (layoutParams.height * 0.6f));
        }
    }
}
