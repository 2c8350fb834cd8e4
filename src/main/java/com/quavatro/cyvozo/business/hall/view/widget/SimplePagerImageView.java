/*
 * Pager tab that shows a remote image, loading the selected URL when its tab is selected and the
 * normal URL when deselected. Swipe progress is ignored because onEnter and onLeave do nothing. It
 * reports a fixed 55×21 dp content box centred in the view through the getContent* methods.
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
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class SimplePagerImageView extends CustomBaseViewFrameLayout implements MeasurableTitleView {
    /**
     * Both URLs stay null until setImageUrl is called.
     */
    private String normalImageUrl;
    private String selectedImageUrl;
    private SimpleDraweeView imageView;
    private int contentWidth;
    private int contentHeight;

    public SimplePagerImageView(Context context) {
        this(context, null);
    }

    public SimplePagerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_image_layout;
    }

    @Override
    protected void initViews() {
        this.imageView = (SimpleDraweeView) findViewById(R.id.iv_tab);

        this.contentWidth = DensityUtils.dpToPx(AppContext.getApplication() ,55);
        this.contentHeight = DensityUtils.dpToPx(AppContext.getApplication() ,21);

        setPadding(0, 0, 0, 0);
    }

    public void setImageUrl(String normalImageUrl, String selectedImageUrl) {
        this.normalImageUrl = normalImageUrl;
        this.selectedImageUrl = selectedImageUrl;
        // Loads whichever URL matches the current selected state, so the call works before or
        // after the tab is selected.
        ImageLoader2.loadImage(isSelected() ? this.selectedImageUrl : this.normalImageUrl, this.imageView);
    }

    public void setPadding(int padding) {
        // Negative values become 0 and only left and right padding are set: -4 gives 0,0,0,0 and 6
        // gives 6,0,6,0.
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
        ImageLoader2.loadImage(selectedImageUrl, this.imageView);
        setSelected(true);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        ImageLoader2.loadImage(normalImageUrl, this.imageView);
        setSelected(false);
    }

    @Override
    public int getContentLeft() {
        // Horizontal bounds include getLeft(), which is in the parent's coordinates, while top and
        // bottom are relative to this view. For example, left 100, width 200 and a 110 px content
        // width (density 2) give left 145 and right 255.
        return getLeft() + getWidth() / 2 - this.contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        return getHeight() / 2 - this.contentHeight /2;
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
