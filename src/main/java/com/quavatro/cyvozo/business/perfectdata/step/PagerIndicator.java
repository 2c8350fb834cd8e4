/*
 * Draws a row or column of page markers for a ViewPager, plus one separate "selected" marker that
 * slides over them as the pager scrolls. The constructor reads attributes that set marker size,
 * spacing, drawables and direction. onFinishInflate builds the LinearLayout that holds the normal
 * markers. setViewPager rebuilds the children from the adapter count and attaches a listener whose
 * translation math uses the same width and margin. setFinishPosition and updateSelectedVisibility
 * let callers mark completed steps and hide the sliding marker on the last page.
 */
package com.quavatro.cyvozo.business.perfectdata.step;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.login.R;

public class PagerIndicator extends FrameLayout {
    private boolean firstInflate = true;
    private final int shapeWidth;
    private final int shapeHeight;
    private final int innerMargin;
    private int selectedShapeRes;
    private int normalShapeRes;
    // 0 为纵向排列, 其他值为横向排列
    private int orientation;
    private ImageView selectedIndicator;
    private LinearLayout container;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each attribute has a default: the select and normal drawables, vertical direction (0),
        // and 35dp by 4dp markers spaced 8dp apart. Dimensions are truncated to whole pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PagerIndicator);
        this.selectedShapeRes = ta.getResourceId(R.styleable.PagerIndicator_shape_current, R.drawable.shape_page_indicator_select);
        this.normalShapeRes = ta.getResourceId(R.styleable.PagerIndicator_shape, R.drawable.shape_page_indicator_normal);
        this.orientation = ta.getInt(R.styleable.PagerIndicator_indicator_orientation, 0);
        this.shapeWidth = (int) ta.getDimension(R.styleable.PagerIndicator_shape_width, AndroidUnit.DP.toPx(35));
        this.shapeHeight = (int) ta.getDimension(R.styleable.PagerIndicator_shape_height, AndroidUnit.DP.toPx(4));
        this.innerMargin = (int) ta.getDimension(R.styleable.PagerIndicator_inner_margin, AndroidUnit.DP.toPx(8));
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (firstInflate) {
            // container exists only after this runs, so setViewPager and resetViews need the view
            // to have been inflated first.
            container = new LinearLayout(getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setOrientation(this.orientation == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            firstInflate = false;
        }
    }

    public void setViewPager(ViewPager pager) {
        resetViews();
        PagerAdapter adapter = pager.getAdapter();
        // With no adapter the view stays empty and no scroll listener is attached.
        if (adapter == null) {
            return;
        }
        // create normal indicators
        LinearLayout.LayoutParams indicatorLp = new LinearLayout.LayoutParams(this.shapeWidth, this.shapeHeight);
        if (this.orientation == 0) {
            indicatorLp.setMargins(0, 0, 0, this.innerMargin);
        } else {
            indicatorLp.setMargins(0, 0, this.innerMargin, 0);
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView iv = new ImageView(getContext());
            iv.setLayoutParams(indicatorLp);
            iv.setImageResource(this.normalShapeRes);
            container.addView(iv);
        }
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(container, lp);

        // create current indicator
        LayoutParams selectLp = new LayoutParams(shapeWidth, shapeHeight);
        if (this.orientation == 0) {
            selectLp.setMargins(0, 0, 0, this.innerMargin);
            selectLp.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            selectLp.setMargins(0, 0, this.innerMargin, 0);
            selectLp.gravity = Gravity.CENTER_VERTICAL;
        }
        this.selectedIndicator = new ImageView(getContext());
        this.selectedIndicator.setLayoutParams(selectLp);
        this.selectedIndicator.setImageResource(selectedShapeRes);
        addView(this.selectedIndicator);
        pager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void resetViews() {
        // Detaching container from its current parent lets setViewPager add it again without the
        // "child already has a parent" error from addView.
        ViewParent parent = container.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(container);
        }
        removeAllViews();
        container.removeAllViews();
    }

    public void setFinishPosition(int currentItem) {
        // getChildAt returns null for an out-of-range index, which fails the instanceof check, so
        // only the visibility update runs.
        View child = this.container.getChildAt(currentItem);
        if (child instanceof ImageView) {
            ((ImageView) child).setImageResource(R.drawable.shape_page_indicator_finish);
        }
        updateSelectedVisibility(currentItem);
    }

    public void updateSelectedVisibility(int currentItem) {
        // The sliding marker is hidden only when currentItem is the last index. For 4 pages, index
        // 3 hides it and 0 to 2 show it.
        this.selectedIndicator.setVisibility(currentItem == this.container.getChildCount() - 1 ? GONE : VISIBLE);
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        /**
         * lastPosition and startOffset carry state between scroll callbacks. startOffset is the
         * marker's translation at the start of the current page's drag.
         */
        private int lastPosition = 0;
        private float pageStep;
        private float startOffset;

        PageChangeListener() {
            // Distance between marker origins: 35dp wide plus an 8dp margin moves the marker 43dp
            // per page.
            this.pageStep = shapeWidth + innerMargin;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            float offset;
            // While the reported position is unchanged, the marker follows the finger. The
            // callback in which position changes only recomputes startOffset and does not move the
            // marker.
            if (position == this.lastPosition) {
                // With startOffset 0, pageStep 43 and positionOffset 0.5, the translation is 21.5.
                // The clamp keeps it from passing one full step.
                offset = startOffset + positionOffset * pageStep;
                if (offset > startOffset + pageStep) {
                    offset = startOffset + pageStep;
                }
                if (orientation == 0) {
                    ViewCompat.setTranslationY(selectedIndicator, offset);
                } else {
                    ViewCompat.setTranslationX(selectedIndicator, offset);
                }
            } else {
                startOffset = computeOffset(position);
            }
            lastPosition = position;
        }

        /**
         * A forward move starts from position*pageStep. A backward move starts one step before
         * lastPosition, floored at 0. Dragging from page 2 back to 1 gives (2-1)*43 = 43, the slot
         * of page 1.
         */
        private float computeOffset(int position) {
            float diff = 0;
            if (position > lastPosition) { // forward
                diff = position * pageStep;
            } else { // backward
                int relative = lastPosition - 1;
                diff = relative * pageStep;
                if (diff < 0)
                    diff = 0;
                return diff;
            }
            return diff;
        }
    }
}
