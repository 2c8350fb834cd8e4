/*
 * Pager tab with a fixed drawable resource whose selection changes only its opacity: full when
 * selected and 0.86 otherwise. Swipe progress is ignored. It reports a centred 67×21 dp content
 * box through the same getContent* arithmetic as the plain image tab.
 */
package com.quavatro.cyvozo.business.hall.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.topbar.base.MeasurableTitleView;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.base.utils.AppContext;

public class VipPagerImageView extends CustomBaseViewFrameLayout implements MeasurableTitleView {
    private SimpleDraweeView imageView;
    private int contentWidth;
    private int contentHeight;

    public VipPagerImageView(Context context) {
        this(context, null);
    }

    public VipPagerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_image_layout;
    }

    @Override
    protected void initViews() {
        this.imageView = (SimpleDraweeView) findViewById(R.id.iv_tab);

        // The content box is 67 dp wide, wider than the 55 dp image tab; at density 3 that is 201
        // × 63 px.
        this.contentWidth = DensityUtils.dpToPx(AppContext.getApplication(), 67);
        this.contentHeight = DensityUtils.dpToPx(AppContext.getApplication(), 21);

        setPadding(0, 0, 0, 0);
        // The image is set once here, and no method changes the drawable afterwards.
        this.imageView.setImageResource(R.drawable.icon_home_hall_tab_vip);
    }

    public void setPadding(int padding) {
        padding = Math.max(0, padding);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onSelected(int index, int totalCount) {
        imageView.setAlpha(1.0f);
        setSelected(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Deselected tabs stay visible but slightly dimmed. Until onSelected or onDeselected is
        // first called, the image keeps whatever alpha the layout gives it.
        imageView.setAlpha(0.86f);
        setSelected(false);
    }

    @Override
    public int getContentLeft() {
        return getLeft() + getWidth() / 2 - this.contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        // Top and bottom are measured from this view's own top: height 60 with 63 px content gives
        // -1 and 61 (integer halves 30 - 31 and 30 + 31).
        return getHeight() / 2 - this.contentHeight / 2;
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + this.contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        return getHeight() / 2 + this.contentHeight / 2;
    }

}
