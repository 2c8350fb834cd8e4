/*
 * Frame layout that, while zoomIn is set, can be dragged inside its parent by changing its layout
 * margins, and treats a touch that never passes the slop as a click. onTouchEvent tracks raw
 * screen coordinates from down to up and starts a drag once the finger is touchSlop (10dp) from
 * the down point. After that, each move delta goes to moveBy. moveBy clamps the new margins
 * against the parent's measured size, this view's size scaled by SocialLinkUserView.zoomScale, and
 * the insets from setEdge, so setEdge should be called before dragging.
 */
package com.quavatro.cyvozo.business.social.room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;

public class DragView extends FrameLayout {
    protected long animDuration;
    /**
     * -1 means no gesture is tracked; down stores a value, and up, pointer-up or cancel on the
     * tracked pointer resets it.
     */
    private int activePointerId;
    private float downX;
    private float downY;
    private int edgeTop;
    private int edgeBottom;
    private int edgeLeft;
    private boolean dragging;
    private float lastX;
    private float lastY;
    private boolean zoomIn;
    protected float touchSlop;

    public DragView(Context context) {
        super(context);
        this.animDuration = 200L;
        this.touchSlop = AndroidUnit.DP.toPx(10.f);
        this.activePointerId = -1;
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.animDuration = 200L;
        this.touchSlop = AndroidUnit.DP.toPx(10.f);
        this.activePointerId = -1;
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.animDuration = 200L;
        this.touchSlop = AndroidUnit.DP.toPx(10.f);
        this.activePointerId = -1;
    }

    public void setZoomIn(boolean zoomIn) {
        this.zoomIn = zoomIn;
    }

    public void setEdge(int edgeTop, int edgeBottom, int edgeLeft) {
        this.edgeTop = edgeTop;
        this.edgeBottom = edgeBottom;
        this.edgeLeft = edgeLeft;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With zoomIn off, nothing is consumed, so touches pass through to views beneath and no
        // click fires from here.
        if(!this.zoomIn) {
            return false;
        }

        ViewGroup parent = (ViewGroup)this.getParent();
        if(parent != null) {
            // On move (2), the parent is stopped from intercepting so it cannot take over the
            // drag; up (1) and cancel (3) give interception back.
            switch(event.getAction()) {
                case 1:
                case 3: {
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
                }
                case 2: {
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                }
            }
        }

        switch(event.getActionMasked()) {
            case 0: {
                this.activePointerId = event.getActionIndex();
                // Raw coordinates are screen-based, so they stay stable while the view itself
                // moves under the finger.
                this.downX = event.getRawX();
                this.downY = event.getRawY();
                this.lastX = this.downX;
                this.lastY = this.downY;
                break;
            }
            case 1:
            case 6: {
                // Only the tracked pointer ends the gesture; lifting it without having dragged
                // counts as a click.
                if(this.activePointerId == event.getActionIndex()) {
                    if(!this.dragging) {
                        this.performClick();
                    }

                    this.activePointerId = -1;
                    this.dragging = false;
                }
                break;
            }
            case 2: {
                if(this.activePointerId != event.getActionIndex()) {
                    return true;
                }

                float curX = event.getRawX();
                float curY = event.getRawY();
                // Deltas are taken from the previous event, not from the down point, so each move
                // shifts the view only by the new distance.
                float dx = curX - this.lastX;
                float dy = curY - this.lastY;
                this.lastX = curX;
                this.lastY = curY;
                // The move that crosses the slop only starts the drag and is not applied, so the
                // view does not jump by the accumulated slop distance.
                if(this.dragging) {
                    this.moveBy(dx, dy);
                }
                else if(this.hasExceededTouchSlop()) {
                    this.dragging = true;
                }

                break;
            }
            case 3: {
                boolean dragging = this.dragging;
                this.activePointerId = -1;
                this.dragging = false;
            }
        }

        return true;
    }

    private boolean hasExceededTouchSlop() {
        float dx = this.lastX - this.downX;
        float dy = this.lastY - this.downY;
        // Straight-line distance from the down point; for example, 6px right and 8px down gives
        // 10px, which starts a drag when touchSlop is 10px.
        return Math.sqrt(((double)(dx * dx + dy * dy))) >= this.touchSlop ? true : false;
    }

    private void moveBy(float dx, float dy) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.getLayoutParams();
        params.leftMargin = (int)(((float)params.leftMargin) + dx);
        params.topMargin = (int)(((float)params.topMargin) + dy);
        // Bounds use the zoomed size; for example, a 200px-wide view at a zoomScale of 0.5 is
        // treated as 100px wide.
        int realWidth = (int)(((float)this.getMeasuredWidth()) * SocialLinkUserView.zoomScale);
        int realHeight = (int)(((float)this.getMeasuredHeight()) * SocialLinkUserView.zoomScale);
        int parentWidth = ((View)this.getParent()).getMeasuredWidth();
        int parentHeight = ((View)this.getParent()).getMeasuredHeight();
        int leftEdgeBorder = this.edgeLeft;
        if(params.leftMargin + leftEdgeBorder < 0) {
            params.leftMargin = -leftEdgeBorder;
        }

        int topEdgeBorder = this.edgeTop;
        // The top inset is a minimum topMargin; unlike the left clamp, the inset is compared
        // directly rather than added.
        if(params.topMargin < topEdgeBorder) {
            params.topMargin = topEdgeBorder;
        }

        // edgeLeft also serves as the right inset, so the view keeps the same gap on both sides.
        int rightEdgeBorder = this.edgeLeft;
        if(params.leftMargin + realWidth + rightEdgeBorder > parentWidth) {
            params.leftMargin = parentWidth - realWidth - rightEdgeBorder;
        }

        int bottomEdgeBorder = this.edgeBottom;
        // The right and bottom clamps run after the left and top ones, so when the view cannot
        // fit, they win and the view pins to the right or bottom.
        if(params.topMargin + realHeight + bottomEdgeBorder > parentHeight) {
            params.topMargin = parentHeight - realHeight - bottomEdgeBorder;
        }

        // Right and bottom margins are recomputed from the unscaled measured size, so they match
        // the new left and top position.
        params.rightMargin = parentWidth - this.getMeasuredWidth() - params.leftMargin;
        params.bottomMargin = parentHeight - this.getMeasuredHeight() - params.topMargin;
        this.setLayoutParams(params);
    }
}
