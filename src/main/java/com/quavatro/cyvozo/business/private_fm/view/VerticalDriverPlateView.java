/*
 * Renders an endlessly scrolling vertical dial of tab names, interleaved with decoration rows,
 * that settles one tab at the centre and reports it when scrolling stops. PlateAdapter exposes
 * Integer.MAX_VALUE positions: odd ones are text rows and even ones are decoration rows, both
 * cycling through the same tab list. Touch handling records a drag offset. While that offset is
 * zero, PlateLayoutManager shrinks each scroll step toward the distance the CenterSnapHelper
 * reports and refuses steps that overshoot. On every draw, PlateDecoration scales text by its
 * vertical position, fades decoration rows by slot, animates the slot-4 decoration and performs
 * any pending snap. The snap callback stores the centred row's tab, which is delivered to the
 * OnTabSelectedListener on each idle scroll state.
 */
package com.quavatro.cyvozo.business.private_fm.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.private_fm.bean.PrivateFmModelBean;
import com.quavatro.cyvozo.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The fields below are shared with the nested layout manager, decoration and adapter, which read
 * and write them directly.
 */
public class VerticalDriverPlateView extends RecyclerView {
    private final float unitHeight;
    private final float largeHeight;
    private final float mediumHeight;
    private final float smallHeight;
    /**
     * Equal to unitHeight; it is where the top fading band ends and the first text band begins.
     */
    private final float centerY;
    /**
     * Band boundaries for updateTextStyle, each adding one row size plus one unit gap. With 34dp
     * units and a 60dp item they fall at 98, 168, 250, 344, 426, 496 and 560dp. edgeY3 (four gaps
     * plus the small, medium and large rows) is where text reaches full size.
     */
    private final float edgeY1, edgeY2, edgeY3, edgeY4, edgeY5, edgeY6, edgeY7;
    /**
     * Computed once when the class loads, so AppContext must already hold the application by then.
     */
    public static final float itemHeight = 60 * DensityUtils.dpToPx(AppContext.getApplication(), 1);
    PlateAdapter adapter = new PlateAdapter();
    PlateLayoutManager layoutManager;
    /**
     * Set by the snap callback only while not dragging. It stays null until the first centring,
     * and an idle state before that passes null to the listener.
     */
    PrivateFmModelBean.TabBean selectedTab;
    OnTabSelectedListener listener;
    CenterSnapHelper scrollHelper;
    Vibrator vibrator;
    boolean touchActive = false;
    /**
     * Finger travel since ACTION_DOWN. Any non-zero value marks a drag, which disables step
     * throttling, tab capture and the centre animation.
     */
    float dragOffset = 0;
    float touchStartY = 0;
    /**
     * False until setData gets a non-empty list; while false, onDrawOver skips all styling.
     */
    boolean hasData = false;
    Interpolator interpolator = new AccelerateDecelerateInterpolator();


    /**
     * Sizes in dp: unit 34, item 60, large 48, medium 36, small 30. The same block is repeated in
     * each constructor, so a change must be made in all three.
     */
    public VerticalDriverPlateView(Context context) {
        super(context);
        unitHeight = 34 * DensityUtils.dpToPx(AppContext.getApplication(), 1);
        largeHeight = itemHeight * 0.8f;
        mediumHeight = itemHeight * 0.6f;
        smallHeight = itemHeight * 0.5f;
        centerY = unitHeight;
        edgeY1 = centerY + smallHeight + centerY;
        edgeY2 = edgeY1 + mediumHeight + centerY;
        edgeY3 = edgeY2 + largeHeight + centerY;
        edgeY4 = edgeY3 + itemHeight + centerY;
        edgeY5 = edgeY4 + largeHeight + centerY;
        edgeY6 = edgeY5 + mediumHeight + centerY;
        edgeY7 = edgeY6 + smallHeight + centerY;
        init();
    }

    public VerticalDriverPlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        unitHeight = 34 * DensityUtils.dpToPx(AppContext.getApplication(), 1);
        largeHeight = itemHeight * 0.8f;
        mediumHeight = itemHeight * 0.6f;
        smallHeight = itemHeight * 0.5f;
        centerY = unitHeight;
        edgeY1 = centerY + smallHeight + centerY;
        edgeY2 = edgeY1 + mediumHeight + centerY;
        edgeY3 = edgeY2 + largeHeight + centerY;
        edgeY4 = edgeY3 + itemHeight + centerY;
        edgeY5 = edgeY4 + largeHeight + centerY;
        edgeY6 = edgeY5 + mediumHeight + centerY;
        edgeY7 = edgeY6 + smallHeight + centerY;
        init();
    }

    public VerticalDriverPlateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        unitHeight = 34 * DensityUtils.dpToPx(AppContext.getApplication(), 1);
        largeHeight = itemHeight * 0.8f;
        mediumHeight = itemHeight * 0.6f;
        smallHeight = itemHeight * 0.5f;
        centerY = unitHeight;
        edgeY1 = centerY + smallHeight + centerY;
        edgeY2 = edgeY1 + mediumHeight + centerY;
        edgeY3 = edgeY2 + largeHeight + centerY;
        edgeY4 = edgeY3 + itemHeight + centerY;
        edgeY5 = edgeY4 + largeHeight + centerY;
        edgeY6 = edgeY5 + mediumHeight + centerY;
        edgeY7 = edgeY6 + smallHeight + centerY;
        init();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Parent constraints are ignored: the width is always exactly 150dp and the height exactly
        // getHeightSize().
        widthSpec = MeasureSpec.makeMeasureSpec(150 * DensityUtils.dpToPx(AppContext.getApplication(), 1), MeasureSpec.EXACTLY);
        heightSpec = MeasureSpec.makeMeasureSpec(getHeightSize(), MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }

    public int getHeightSize() {
        // Eight unit gaps plus two each of the small, medium and large rows and one full row: 8·34
        // + 2·30 + 2·36 + 2·48 + 60 = 560dp, the same as edgeY7.
        return (int) (unitHeight * 8 + smallHeight * 2 + mediumHeight * 2 + largeHeight * 2 + itemHeight);
    }

    /**
     * Called from every constructor. It adds the first PlateDecoration, so onAttachedToWindow
     * finds one already present.
     */
    public void init() {
        addItemDecoration(new PlateDecoration());
        layoutManager = new PlateLayoutManager(getContext());
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        scrollHelper = new CenterSnapHelper();
        // The callback receives the centred child. tag_data is set only on text rows by
        // TextHolder.bind, and the tab is taken only when no drag is in progress.
        scrollHelper.onCenterListener = new Action1() {
            @Override
            public void call(Object o) {
                if (dragOffset == 0) {
                    selectedTab = (PrivateFmModelBean.TabBean) ((View) o).getTag(R.id.tag_data);
                }
            }
        };
        scrollHelper.attachToRecyclerView(this);
        layoutManager.setAutoMeasureEnabled(true);
        // Starts near the middle of the Integer.MAX_VALUE range so the list can scroll far in
        // either direction before setData repositions it.
        layoutManager.scrollToPosition(1073741822);
        // disable over scroll effect
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * An empty list only clears hasData; the adapter keeps any previous list.
     */
    public void setData(List<PrivateFmModelBean.TabBean> tabs) {
        if (CollectionUtils.isEmpty(tabs)) {
            hasData = false;
            return;
        }
        // Only the first non-empty data set resets the scroll position; later updates keep the
        // current offset and swap the list, then refresh the adapter.
        boolean needReset = CollectionUtils.isEmpty(adapter.tabs);
        adapter.tabs = tabs;
        if (needReset) {
            resetScrollPosition();
        } else {
            adapter.notifyDataSetChanged();
        }
        hasData = true;
    }

    /**
     * Needs a non-empty tab list, since count is used as a divisor.
     */
    public void resetScrollPosition() {
        int count = adapter.tabs.size();
        // Jumps to an even (decoration) position near the middle of the range whose tab index is 4
        // mod count. With 3 tabs: 536870911/3*3 = 536870910, plus 4, times 2 = 1073741828, whose
        // real position is 536870914 % 3 = 1.
        layoutManager.scrollToPosition((536870911 / count * count + 4) * 2);
        adapter.notifyDataSetChanged();
    }

    /**
     * Set when a smooth scroll is requested with no distance left. The next onDrawOver clears it
     * and calls snapToCenter if the list is still off centre. It is static, so every instance
     * shares one flag.
     */
    public static boolean snapPending = false;

    /**
     * Caps the vertical request at the helper's distance to centre when that is smaller in
     * magnitude, sign included; dy 300 with a distance of -40 becomes -40.
     */
    @Override
    public void smoothScrollBy(int dx, int dy, Interpolator interpolator) {
        int realDistance = scrollHelper.calculateDistanceToCenter(layoutManager);
        if (Math.abs(realDistance) < Math.abs(dy)) {
            dy = realDistance;
        }
        // A zero step does not move the list, so the snap is left to the next draw.
        if (dy == 0) {
            snapPending = true;
        }
        super.smoothScrollBy(dx, dy, interpolator);
    }


    @Override
    public void onScrollStateChanged(int state) {
        // Fires on every transition to idle, even if the centred tab did not change.
        if (listener != null && state == SCROLL_STATE_IDLE) {
            listener.onTabSelected(selectedTab);
        }
        // Any new scroll clears the layout manager's last distance, so its overshoot check starts
        // afresh.
        if (state != SCROLL_STATE_IDLE) {
            layoutManager.lastDelta = Integer.MAX_VALUE;
        }
    }

    public void setEventListener(OnTabSelectedListener listener) {
        this.listener = listener;

    }

    public interface OnTabSelectedListener {
        public void onTabSelected(PrivateFmModelBean.TabBean tab);
    }

    /**
     * A touch that lands during a smooth scroll is intercepted, so children never receive it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (layoutManager.isSmoothScrolling()) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(e);
    }


    /**
     * A gesture that starts during a smooth scroll leaves touchActive false. Its later moves and
     * up are then consumed here without reaching RecyclerView. Normal gestures vibrate at down and
     * at release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!layoutManager.isSmoothScrolling()) {
                    dragOffset = 0;
                    touchStartY = e.getY();
                    touchActive = true;
                    vibrate();
                    break;
                } else {
                    dragOffset = 0;
                    return true;
                }
            case MotionEvent.ACTION_MOVE:
                if (touchActive) {
                    // Positive when the finger has moved down from the start point.
                    dragOffset = (e.getY() - touchStartY);
                    break;
                } else {
                    dragOffset = 0;
                    return true;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchActive) {
                    dragOffset = 0;
                    touchActive = false;
                    vibrate();
                    break;
                } else {
                    return true;
                }
        }
        return super.onTouchEvent(e);
    }

    public void setVibrator(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    /**
     * Does nothing until setVibrator is called. Gives a 30 ms pulse, at amplitude 32 of the 1–255
     * range on API 26 and above.
     */
    void vibrate() {
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(30, 32));
            } else {
                vibrator.vibrate(30);
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the decoration that onDetachedFromWindow removed when the view is attached
        // again.
        if (getItemDecorationCount() == 0) {
            addItemDecoration(new PlateDecoration());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Assumes the PlateDecoration is still at index 0. The running animation is
        // cancelled so it stops holding and resizing a detached child.
        PlateDecoration decoration = (PlateDecoration) getItemDecorationAt(0);
        ValueAnimator animator = decoration.animator;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        removeItemDecoration(decoration);
    }

    /**
     * Vertical LinearLayoutManager that gives one detent vibration per unitHeight of travel and,
     * outside drags, throttles steps so the list eases into the centre.
     */
    class PlateLayoutManager extends LinearLayoutManager {
        /**
         * Signed travel since the last detent vibration; opposite steps cancel out, so only net
         * travel beyond one unit vibrates.
         */
        int scrollAccumulator = 0;
        /**
         * Distance to centre seen on the previous throttled step; Integer.MAX_VALUE means there is
         * none yet.
         */
        int lastDelta = Integer.MAX_VALUE;

        public PlateLayoutManager(Context context) {
            super(context);
        }

        @Override
        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            scrollAccumulator += dy;
            if (Math.abs(scrollAccumulator) - unitHeight > 0) {
                vibrate();
                scrollAccumulator = 0;
            }
            if (dragOffset == 0) {
                int realDistance = scrollHelper.calculateDistanceToCenter(this);
                if (lastDelta != Integer.MAX_VALUE) {
                    // Consumes nothing once the distance flips sign or stops shrinking, e.g. 20
                    // followed by 25, or 20 followed by -3.
                    if (!sameSign(realDistance, lastDelta) || Math.abs(realDistance) >= Math.abs(lastDelta)) {
                        return 0;
                    }
                }
                lastDelta = realDistance;
                // Stored before the step is computed, so the next call compares against this
                // distance.
                dy = computeScrollStep(lastDelta, dy);
                return super.scrollVerticallyBy(dy, recycler, state);
            }
            return super.scrollVerticallyBy(dy, recycler, state);
        }

        /**
         * Returns a step of at most about a sixth of the remaining distance, keeping dy's sign
         * except near the centre, where the distance's sign is used.
         */
        int computeScrollStep(int realDistance, int dy) {
            int realDistanceAbs = Math.abs(realDistance);
            // Within 6 of the centre it moves one unit at a time toward it.
            if (realDistanceAbs <= 6) {
                return realDistance > 0 ? 1 : -1;
            }
            // Halves dy until the distance is at least six times the step, using integer division.
            // Distance 120 with dy 50: 120/50 = 2, then dy 25 gives 4, then dy 12 gives 10, so 12
            // is returned.
            while (Math.abs(realDistance)/Math.abs(dy) < 6) {
                int direction = realDistance > 0 ? 1 : -1;
                dy = (int) (1f/2 * dy);
                if (dy == 0) {

                    return direction;
                }
            }
            return dy;
        }

         /**
          * Zero counts as both signs.
          */
         boolean sameSign(int m, int n) {
            return (m >= 0 && n >=0) || (m <= 0 && n <= 0);
        }

    }

    /**
     * Stored on bound rows under tag_position; position is the adapter position from the latest
     * bind, and toString serialises the tag as JSON.
     */
    static class PositionTag {
        int position;
        int limit;
        PositionTag(int position, int limit) {
            this.position = position;
            this.limit = limit;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    class PlateDecoration extends RecyclerView.ItemDecoration {

        /**
         * The child the current animator resizes, so startChannelAnimation can skip restarting on
         * the same view every frame.
         */
        View activeView;
        ValueAnimator animator;

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
            super.onDrawOver(c, parent, state);
            if (!hasData) {
                return;
            }
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                PositionTag tag = (PositionTag) child.getTag(R.id.tag_position);
                // Rows bound while the tab list was empty have no tag and are left as they are.
                if (tag == null)
                    continue;
                // Text rows are styled by their y position; every other row is styled by its slot
                // number.
                if (child instanceof TextView) {
                    TextView tv = (TextView) child;
                    updateTextStyle(tv);
                    continue;
                }
                int center = layoutManager.findFirstVisibleItemPosition();
                int position = tag.position;
                // Counts slots from the first visible position in steps of two, since decorations
                // sit on every second position. First visible 100 and a decoration at 106 give 6/2
                // + 1 = 4. With an odd first position, integer division drops the half: 101 and
                // 106 give 3.
                int onScreenPosition = (position - center) / 2 + 1;
                applyPositionStyle(child, onScreenPosition);
            }
            if (snapPending && scrollHelper.calculateDistanceToCenter(layoutManager) != 0) {
                snapPending = false;
                scrollHelper.snapToCenter(VerticalDriverPlateView.this);
            }
        }

        /**
         * Maps the row's top y to alpha, text size in sp and row height. Values rise band by band
         * to full size at edgeY3 and fall symmetrically below it, interpolating linearly within
         * each band.
         */
        void updateTextStyle(TextView tv) {
            float textY = tv.getY();
            ViewGroup.LayoutParams params = tv.getLayoutParams();
            if (textY < 0) {
                tv.setAlpha(0);
            } else if (textY <= centerY) {
                // Top band: with 34dp units and 30dp small rows, p is about 0.47 at y 0 and 1 at
                // centerY.
                float p = 1 - (centerY - textY) / (unitHeight + smallHeight);
                p = clampFraction(p);
                p = Math.max(p, 0);
                tv.setAlpha(0.1f * p);
                tv.setTextSize(10 * p);
                params.height = (int) Math.max(smallHeight * p, 0);
            } else if (textY <= edgeY1) {
                float p = (textY - centerY) / (edgeY1 - centerY);
                p = clampFraction(p);
                tv.setAlpha(0.1f + 0.2f * p);
                tv.setTextSize(10 + 3 * p);
                params.height = (int) (smallHeight + (mediumHeight - smallHeight) * p);
            } else if (textY <= edgeY2) {
                // With 34dp units, y 133dp gives p = (133 - 98) / 70 = 0.5, which means alpha
                // 0.45, 16.5sp text and a 42dp height.
                float p = (textY - edgeY1) / (edgeY2 - edgeY1);
                p = clampFraction(p);
                tv.setAlpha(0.3f + 0.3f * p);
                tv.setTextSize(13 + 7 * p);
                params.height = (int) (mediumHeight + (largeHeight - mediumHeight) * p);
            } else if (textY <= edgeY3) {
                float p = (textY - edgeY2) / (edgeY3 - edgeY2);
                p = clampFraction(p);
                tv.setAlpha(0.6f + 0.4f * p);
                tv.setTextSize(20 + 8 * p);
                params.height = (int) (largeHeight + (itemHeight - largeHeight) * p);
            } else if (textY <= edgeY4) {
                float p = (textY - edgeY3) / (edgeY4 - edgeY3);
                // Below edgeY3 the same values are applied in reverse, so y just past edgeY3 is
                // near full size and edgeY4 gives the large size.
                p = 1 - p; //reverse
                p = clampFraction(p);
                tv.setAlpha(0.6f + 0.4f * p);
                tv.setTextSize(20 + 8 * p);
                params.height = (int) (largeHeight + (itemHeight - largeHeight) * p);
            } else if (textY <= edgeY5) {
                float p = (textY - edgeY4) / (edgeY5 - edgeY4);
                p = 1 - p; //reverse
                p = clampFraction(p);
                tv.setAlpha(0.3f + 0.3f * p);
                tv.setTextSize(13 + 7 * p);
                params.height = (int) (mediumHeight + (largeHeight - mediumHeight) * p);
            } else if (textY <= edgeY6) {
                float p = (textY - edgeY5) / (edgeY6 - edgeY5);
                p = 1 - p; //reverse
                p = clampFraction(p);
                tv.setAlpha(0.1f + 0.2f * p);
                tv.setTextSize(10 + 3 * p);
                params.height = (int) (smallHeight + (mediumHeight - smallHeight) * p);
            } else {
                // Fades past edgeY6 over unitHeight + smallHeight. y 528dp gives p 0.5 (alpha
                // 0.05, 5sp, 15dp); past 560dp p goes negative and is clamped to 0.
                float p = 1 - (textY - edgeY6) / (unitHeight + smallHeight);
                p = clampFraction(p);
                p = Math.max(p, 0);
                tv.setAlpha(0.1f * p);
                tv.setTextSize(10 * p);
                params.height = (int) Math.max(smallHeight * p, 0);
            }

            // Writing the params back applies the new height.
            tv.setLayoutParams(params);
        }

        /**
         * Slots 4 and 5 both get full alpha, but only slot 4 starts the animation, and only when
         * not dragging.
         */
        void applyPositionStyle(View child, int p) {
            switch (p) {
                case 1:
                    child.setAlpha(0.1f);
                    break;
                case 2:
                    child.setAlpha(0.3f);
                    break;
                case 3:
                    child.setAlpha(0.6f);
                    break;
                case 5:
                    child.setAlpha(1f);
                    break;
                case 6:
                    child.setAlpha(0.6f);
                    break;
                case 7:
                    child.setAlpha(0.3f);
                    break;
                case 8:
                    child.setAlpha(0.1f);
                    break;
                case 4:
                    child.setAlpha(1f);
                    if (dragOffset == 0)
                        startChannelAnimation(child);
                    break;
                default:
            }
            // Runs after the switch, so a drag cancels the animator whatever the slot. The cancel
            // listener then restores the resized views.
            if (dragOffset != 0) {
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
            }
        }

        /**
         * Shrinks two bars and widens the middle one in a 500 ms cycle that reverses forever. The
         * channel text is hidden until the animator ends or is cancelled.
         */
        void startChannelAnimation(View child) {
            // onDrawOver calls this on every frame, so an animation already running on this child
            // is left alone.
            if (animator != null && animator.isRunning() && child.equals(activeView)) {
                return;
            }
            activeView = child;
            // A previous animator is cancelled first; its own listener restores its views' widths
            // and channel text.
            if (animator != null) {
                animator.cancel();
            }
            final View longWhite = child.findViewById(R.id.long_white_view);
            // These widths, read now, are what the end and cancel callbacks restore.
            final float longWhiteWidth = longWhite.getWidth();
            final View longMiddle = child.findViewById(R.id.long_middle_view);
            final float longMiddleWidth = longMiddle.getWidth();
            final View shortWhite = child.findViewById(R.id.short_white_view);
            final float shortWhiteWidth = shortWhite.getWidth();
            final View channelView = child.findViewById(R.id.channel_tv);
            channelView.setVisibility(GONE);

            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(500);
            animator.setEvaluator(new TypeEvaluator() {
                // Bar widths in px: long white 25→15dp, middle 7→20dp, short white 16→4dp.
                final int longWhiteStart = 25 * DensityUtils.dpToPx(AppContext.getApplication(), 1);
                final int longWhiteEnd = 15 * DensityUtils.dpToPx(AppContext.getApplication(), 1);
                final int longMiddleStart = 7 * DensityUtils.dpToPx(AppContext.getApplication(), 1);
                final int longMiddleEnd = 20 * DensityUtils.dpToPx(AppContext.getApplication(), 1);
                final int shortWhiteStart = 16 * DensityUtils.dpToPx(AppContext.getApplication(), 1);
                final int shortWhiteEnd = 4 * DensityUtils.dpToPx(AppContext.getApplication(), 1);

                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    return interpolate(fraction, (Float) startValue, (Float) endValue);
                }

                // The start and end values are ignored and the resizing happens as a side effect.
                // Fraction 0.5 gives 20dp, 13.5dp and 10dp before truncation to int px.
                public Float interpolate(float fraction, Float start, Float end) {
                    ViewGroup.LayoutParams params1 = longWhite.getLayoutParams();
                    params1.width = (int) (longWhiteStart + (longWhiteEnd - longWhiteStart) * fraction);
                    ViewGroup.LayoutParams params2 = longMiddle.getLayoutParams();
                    params2.width = (int) (longMiddleStart + (longMiddleEnd - longMiddleStart) * fraction);
                    ViewGroup.LayoutParams params3 = shortWhite.getLayoutParams();
                    params3.width = (int) (shortWhiteStart + (shortWhiteEnd - shortWhiteStart) * fraction);
                    longWhite.setLayoutParams(params1);
                    longMiddle.setLayoutParams(params2);
                    shortWhite.setLayoutParams(params3);
                    return fraction;
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewGroup.LayoutParams params1 = longWhite.getLayoutParams();
                    params1.width = (int) longWhiteWidth;
                    ViewGroup.LayoutParams params2 = longMiddle.getLayoutParams();
                    params2.width = (int) longMiddleWidth;
                    ViewGroup.LayoutParams params3 = shortWhite.getLayoutParams();
                    params3.width = (int) shortWhiteWidth;
                    longWhite.setLayoutParams(params1);
                    longMiddle.setLayoutParams(params2);
                    shortWhite.setLayoutParams(params3);
                    channelView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    ViewGroup.LayoutParams params1 = longWhite.getLayoutParams();
                    params1.width = (int) longWhiteWidth;
                    ViewGroup.LayoutParams params2 = longMiddle.getLayoutParams();
                    params2.width = (int) longMiddleWidth;
                    ViewGroup.LayoutParams params3 = shortWhite.getLayoutParams();
                    params3.width = (int) shortWhiteWidth;
                    longWhite.setLayoutParams(params1);
                    longMiddle.setLayoutParams(params2);
                    shortWhite.setLayoutParams(params3);
                    channelView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }

        /**
         * Turns fractions above 0.95 into 1, so a row in the last 5% of a band shows its full
         * values. Lower values, negatives included, pass through unchanged.
         */
        float clampFraction(float fraction) {
            return fraction > 0.95 ? 1f : fraction;
        }
    }

    /**
     * Endless adapter: position 2k (a decoration) and position 2k+1 (a text row) both show tab k
     * mod tabs.size().
     */
    class PlateAdapter extends RecyclerView.Adapter {
        public List<PrivateFmModelBean.TabBean> tabs = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 is a full-width text row of itemHeight; types 2 and 3 inflate the up and down
            // decoration layouts at unitHeight.
            switch (viewType) {
                case 1: {
                    TextView textView = new TextView(parent.getContext());
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemHeight));
                    textView.setGravity(Gravity.CENTER);
                    return new TextHolder(textView);
                }
                case 2: {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_private_up_decorate, parent, false);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) unitHeight));
                    return new DecorateHolder(view);
                }
                case 3: {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_private_down_decorate, parent, false);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) unitHeight));
                    return new DecorateHolder(view);
                }
            }
            // Fallback for any other type: a blank view with no channel text.
            return new DecorateHolder(new View(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof TextHolder) {
                TextHolder textHolder = (TextHolder) holder;
                textHolder.bind(position);
            } else if (holder instanceof DecorateHolder) {
                DecorateHolder decorateHolder = (DecorateHolder) holder;
                decorateHolder.bind(position);
            }
        }

        // even positions are decorations alternating up/down, odd positions are tab texts
        @Override
        public int getItemViewType(int position) {
            // For example, 0→2, 1→1, 2→3, 3→1, 4→2, 6→3.
            if (position % 2 == 0) {
                if (position / 2 % 2 == 0) {
                    return 2;
                } else {
                    return 3;
                }
            } else {
                return 1;
            }
        }

        public int getRealPosition(int position) {
            if (tabs.size() == 0)
                return 0;
            // Positions 6 and 7 both give 3 mod size; with 4 tabs, position 9 gives 4 % 4 = 0.
            int vp = position / 2;
            return vp % tabs.size();
        }

        @Override
        public int getItemCount() {
            // The maximum count makes the list effectively endless; init and resetScrollPosition
            // start near its middle.
            return Integer.MAX_VALUE;
        }

        class TextHolder extends ViewHolder {
            TextView textView;
            PrivateFmModelBean.TabBean tab;

            public TextHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView;
                textView.setTextColor(Color.parseColor("#FFFFFF"));
            }

            void bind(int position) {
                if (tabs.size() == 0)
                    return;
                tab = tabs.get(getRealPosition(position));
                textView.setText(tab.name);
                // Each text view gets its tag object once; later binds only update its position.
                if (textView.getTag(R.id.tag_position) == null) {
                    textView.setTag(R.id.tag_position, new PositionTag(position, 2147483646));
                } else {
                    PositionTag tag = (PositionTag) textView.getTag(R.id.tag_position);
                    tag.position = position;

                    textView.setTag(R.id.tag_position, tag);
                }
                textView.setTag(R.id.tag_data, tab);
            }
        }

        class DecorateHolder extends ViewHolder {
            TextView channelText;

            public DecorateHolder(View itemView) {
                super(itemView);
                // Null when the inflated layout has no channel_tv, as with the fallback view.
                channelText = (TextView) itemView.findViewById(R.id.channel_tv);
            }

            void bind(int position) {
                if (tabs.size() == 0)
                    return;
                // Decoration rows get a fresh tag on every bind.
                itemView.setTag(R.id.tag_position, new PositionTag(position, 0));
                PrivateFmModelBean.TabBean bean = tabs.get(getRealPosition(position));
                String positionName = bean.fm_scale;
                // An empty fm_scale leaves the view's previous text in place.
                if (channelText != null && !TextUtils.isEmpty(positionName)) {
                    channelText.setText(positionName);
                }
                // Starts invisible until onDrawOver sets its alpha from its slot.
                itemView.setAlpha(0);
            }
        }
    }
}
