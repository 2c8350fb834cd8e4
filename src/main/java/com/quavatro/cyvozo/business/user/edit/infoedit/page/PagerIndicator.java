/*
 * Draws one dot per ViewPager page in a LinearLayout and overlays a separate current-page marker
 * that slides along the dots as the pager scrolls. Shapes, sizes and orientation come from styled
 * attributes, with drawable and dp defaults. The dot container is built in onFinishInflate, so
 * setViewPager can run only after inflation. setViewPager fills the dots, adds the marker and
 * registers a PageListener that translates it. setFinishPosition and updateCurrentIndicator
 * restyle a dot and hide the marker on the last page.
 */
package com.quavatro.cyvozo.business.user.edit.infoedit.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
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
import com.quavatro.cyvozo.businessspecific.R;

public class PagerIndicator extends FrameLayout {
    private final int shapeWidth;
    private final int shapeHeight;
    private final int innerMargin;
    private int normalShapeRes;
    private int currentShapeRes;
    /**
     * True until onFinishInflate builds dotContainer once; later inflation callbacks keep the same
     * container.
     */
    private boolean containerPending = true;
    private LinearLayout dotContainer;
    /**
     * 0 stacks the dots vertically and moves the marker along Y. Any other value lays them out
     * horizontally and moves the marker along X.
     */
    private int orientation;
    private ImageView currentIndicator;

    public PagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray source = context.obtainStyledAttributes(attrs,
                R.styleable.PagerIndicator);
        currentShapeRes = source.getResourceId(R.styleable.PagerIndicator_shape_current, R.drawable.shape_user_info_edit_page_indicator_select);
        normalShapeRes = source.getResourceId(R.styleable.PagerIndicator_shape, R.drawable.shape_user_info_edit_page_indicator_normal);
        orientation = source.getInt(R.styleable.PagerIndicator_indicator_orientation, 0);
        // Dimensions are read as floats and truncated to whole pixels. The defaults are 35dp by
        // 4dp with an 8dp gap.
        shapeWidth = (int) source.getDimension(R.styleable.PagerIndicator_shape_width, AndroidUnit.DP.toPx(35));
        shapeHeight = (int) source.getDimension(R.styleable.PagerIndicator_shape_height, AndroidUnit.DP.toPx(4));
        innerMargin = (int) source.getDimension(R.styleable.PagerIndicator_inner_margin, AndroidUnit.DP.toPx(8));
        source.recycle();
    }

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (containerPending) {
            dotContainer = new LinearLayout(getContext());
            dotContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dotContainer.setOrientation(orientation == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            containerPending = false;
        }
    }

    public void setViewPager(ViewPager pager) {
        // Clears the dots and marker from any earlier call, so they are rebuilt from the new
        // adapter's count.
        resetIndicators();

        final PagerAdapter adapter = pager.getAdapter();
        // One params object is shared by all dots. The gap goes after each dot: below it when
        // vertical, to its right when horizontal.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(shapeWidth, shapeHeight);
        if (orientation == 0) {
            params.setMargins(0, 0, 0, innerMargin);
        } else {
            params.setMargins(0, 0, innerMargin, 0);
        }
        ImageView currentNode;
        for (int index = 0; index < adapter.getCount(); index++) {
            currentNode = new ImageView(getContext());
            currentNode.setLayoutParams(params);
            currentNode.setImageResource(normalShapeRes);
            dotContainer.addView(currentNode);
        }
        addView(dotContainer);

        // The marker is a FrameLayout child added after the container, so it draws over the first
        // dot and moves only by translation.
        final LayoutParams innerParams = new LayoutParams(shapeWidth, shapeHeight);
        if (orientation == 0) {
            innerParams.setMargins(0, 0, 0, innerMargin);
        } else {
            innerParams.setMargins(0, 0, innerMargin, 0);
        }
        currentIndicator = new ImageView(getContext());
        currentIndicator.setLayoutParams(innerParams);
        currentIndicator.setImageResource(currentShapeRes);
        addView(currentIndicator);
        pager.addOnPageChangeListener(new PageListener());
    }

    private void resetIndicators() {
        // After an earlier setViewPager the container's parent is this view, and it must be
        // detached before it can be added again.
        final ViewParent parent = dotContainer.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(dotContainer);
        }
        removeAllViews();
        dotContainer.removeAllViews();
    }

    public void setFinishPosition(int pos) {
        // getChildAt returns null for an out-of-range pos, and the instanceof check then skips it.
        final View child = dotContainer.getChildAt(pos);
        if (child instanceof ImageView) {
            ((ImageView) child).setImageResource(R.drawable.shape_user_info_edit_page_indicator_finish);
        }
        updateCurrentIndicator(pos);
    }

    public void updateCurrentIndicator(int pos) {
        // With 3 pages the marker is hidden at pos 2 and shown at pos 0 or 1.
        if (pos == dotContainer.getChildCount() - 1) {
            currentIndicator.setVisibility(GONE);
        } else {
            currentIndicator.setVisibility(VISIBLE);
        }
    }

    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        private int lastPage = 0;
        /**
         * Distance from one dot's start to the next; with the defaults it is 35dp + 8dp = 43dp.
         * The same step is used for both orientations.
         */
        private float pageStep = shapeWidth + innerMargin;
        private float baseOffset;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // While the reported page stays the same, the marker moves in proportion: baseOffset
            // 43dp with positionOffset 0.5 gives 64.5dp, capped at one step past baseOffset. On a
            // page change only baseOffset is recomputed, and the marker does not move in that
            // frame.
            if (position == lastPage) {
                float offset = baseOffset + pageStep * positionOffset;
                if (offset > baseOffset + pageStep) {
                    offset = baseOffset + pageStep;
                }
                if (orientation == 0) {
                    ViewCompat.setTranslationY(currentIndicator, offset);
                } else {
                    ViewCompat.setTranslationX(currentIndicator, offset);
                }
            } else {
                baseOffset = computeOffset(position);
            }
            lastPage = position;
        }

        private float computeOffset(int position) {
            final float offset;
            // Moving forward sets the base at the new page's slot, e.g. position 2 gives 86dp.
            // Moving back sets it one step before the old page, clamped at 0, e.g. lastPage 2
            // gives 43dp.
            if (position > lastPage) {
                offset = position * pageStep;
            } else {
                final float origin = (lastPage - 1) * pageStep;
                offset = origin < 0 ? 0 : origin;
            }
            return offset;
        }
    }
}
