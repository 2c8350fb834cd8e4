/*
 * Lets a child of a FrameLayout be dragged inside its parent by touch and, when released, slide
 * sideways to the nearer side edge. onTouchEvent follows a pointer in raw screen coordinates and
 * turns a gesture into a drag once it passes the touch slop. It then hands each later move delta
 * to moveBy, which shifts and clamps the view's margins. On release or cancel of a drag,
 * snapToEdge picks a side and an animator walks leftMargin to zero or to the far edge. A tap that
 * never became a drag goes to performClick. The layout params must be FrameLayout.LayoutParams,
 * since every step casts them.
 */
package com.quavatro.cyvozo.base.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class DraggableView extends FrameLayout {


    /**
     * Base slide time in milliseconds for a travel of half the free width; the animators scale it
     * by the real distance, in long arithmetic because this field is a long.
     */
    protected long animationDuration = 200l;
    /**
     * Minimum distance in pixels from the down point before a gesture counts as a drag, taken from
     * the platform's scaled touch slop.
     */
    protected float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * lastRaw values feed the per-move deltas and downRaw values feed the slop check; both are raw
     * screen coordinates, so moving the view itself does not skew them.
     */
    private float lastRawX;
    private float lastRawY;
    private float downRawX;
    private float downRawY;
    /**
     * Set once the slop is passed; on release it decides between snapping to an edge and a click.
     */
    private boolean dragging;

    public DraggableView(Context context) {
        super(context);
    }

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops the parent from intercepting while the finger moves, so a scrolling container
        // cannot take over the drag, and gives control back on up or cancel.
        ViewGroup parent = (ViewGroup) getParent();
        if(parent != null){
            switch (event.getAction()){
                case MotionEvent.ACTION_MOVE:
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
            }
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                int pointerIndex = event.getActionIndex();
                if (activePointerId == pointerIndex) {
                    // A finished drag snaps to an edge; a gesture that stayed within the slop is a
                    // tap and goes to performClick so click listeners fire.
                    if (dragging) {
                        snapToEdge();
                    } else {
                        performClick();
                    }
                    activePointerId = MotionEvent.INVALID_POINTER_ID;
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Both the start and the previous point are set to the down position, so the first
                // move delta is measured from where the finger landed.
                activePointerId = event.getActionIndex();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                lastRawX = downRawX;
                lastRawY = downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                pointerIndex = event.getActionIndex();
                if (activePointerId != pointerIndex) {
                    break;
                }
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // Delta from the previous event rather than the start, so each move shifts the
                // view only by the newest movement.
                float dx = rawX - lastRawX;
                float dy = rawY - lastRawY;
                lastRawX = rawX;
                lastRawY = rawY;

                // The move that first crosses the slop only sets the flag and does not shift the
                // view. Example: if touchSlop were 24 px, a finger 18 px right and 18 px down is
                // about 25.5 px away, so dragging begins.
                if (dragging) {
                    moveBy(dx, dy);
                } else {
                    if (isDragThresholdExceeded()) {
                        dragging = true;
                    }
                }
                break;
            // A cancelled drag still snaps, so the view is not left stranded between the sides.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    snapToEdge();
                }
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                dragging = false;
                break;
            default:
                break;
        }
        // Consumes every event, ACTION_DOWN included, so this view keeps receiving the rest of the
        // gesture.
        return true;
    }

    private boolean isDragThresholdExceeded() {
        float dx = lastRawX - downRawX;
        float dy = lastRawY - downRawY;
        double distance = Math.sqrt(dx * dx + dy * dy);
        return distance >= touchSlop;
    }

    private void moveBy(float dx, float dy) {
        // Float deltas are added to int margins, so each compound assignment drops the fraction of
        // that step.
        LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin += dx;
        layoutParams.topMargin += dy;

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int parentWidth = ((View) getParent()).getMeasuredWidth();
        int parentHeight = ((View) getParent()).getMeasuredHeight();
        // Keeps the view inside the parent's measured bounds. Example: parent 1080 wide, view 200
        // wide, leftMargin 950 gives a right edge at 1150, so leftMargin becomes 880.
        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin = 0;
        }
        if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = 0;
        }
        if (layoutParams.leftMargin + width > parentWidth) {
            layoutParams.leftMargin = parentWidth - width;
        }
        if (layoutParams.topMargin + height > parentHeight) {
            layoutParams.topMargin = parentHeight - height;
        }

        // The far-side margins are recomputed as the space left over; snapToEdge compares
        // leftMargin with this rightMargin, and equal margins go right.
        layoutParams.rightMargin = parentWidth - width - layoutParams.leftMargin;
        layoutParams.bottomMargin = parentHeight - height - layoutParams.topMargin;

        setLayoutParams(layoutParams);
    }

    public void snapToEdge() {
        LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (layoutParams.leftMargin < layoutParams.rightMargin) {
            animateToLeft();
        } else {
            animateToRight();
        }
    }

    public void animateToLeft() {
        final LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        final int startLeft = layoutParams.leftMargin;
        final int width = getMeasuredWidth();
        final int parentWidth = ((View)getParent()).getMeasuredWidth();

        // Duration scales with distance: animationDuration times startLeft over half the free
        // width. Example: parent 1080, view 200 gives 440; from startLeft 220 the slide takes 200
        // * 220 / 440 = 100 ms. Math.max keeps the divisor at least 1.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(animationDuration * startLeft / Math.max(1, parentWidth / 2 - width /2));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // leftMargin falls from startLeft to 0 while rightMargin tracks the remaining
                // space; the same params object is written back every frame.
                layoutParams.leftMargin = (int) (startLeft * (1 - animation.getAnimatedFraction()));
                layoutParams.rightMargin = parentWidth - width - layoutParams.leftMargin;
                setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    private void animateToRight() {
        final LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        final int rightMargin = layoutParams.rightMargin;
        final int startLeft = layoutParams.leftMargin;
        final int width = getMeasuredWidth();
        final int parentWidth = ((View)getParent()).getMeasuredWidth();

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        // Same scaling as animateToLeft, but the distance is the rightMargin still to travel.
        valueAnimator.setDuration(animationDuration * rightMargin / Math.max(1, parentWidth / 2 - width /2));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // leftMargin grows from startLeft to parentWidth - width, the point where
                // rightMargin reaches 0.
                layoutParams.leftMargin = startLeft + (int) ((parentWidth - width - startLeft) * animation.getAnimatedFraction());
                layoutParams.rightMargin = parentWidth - width - layoutParams.leftMargin;
                setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }
}
