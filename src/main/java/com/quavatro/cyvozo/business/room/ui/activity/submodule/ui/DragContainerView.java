/*
 * Slides a sidebar in from the right by setting its right margin between minus drawerWidth
 * (hidden) and 0 (fully shown), driven by swipes, taps and 300 ms animations. dispatchTouchEvent
 * sees every event before the children and sets needDrag once a swipe qualifies.
 * onInterceptTouchEvent then takes the gesture, so onTouchEvent moves the margin and, on release,
 * snaps the sidebar fully open or closed. Open and close callbacks are gated by flags that reset
 * per gesture, and each opening adds to a per-user, per-day count kept in preferences.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;

public class DragContainerView extends FrameLayout {

    /**
     * Kept so cancelAnimations can stop them.
     */
    ValueAnimator openAnimator;
    ValueAnimator closeAnimator;
    /**
     * While the drawer shows, a DOWN further than this from the right edge closes it, and a DOWN
     * nearer reports onEdgeTapped; a DOWN exactly this far away does neither.
     */
    private int scrollWidth;
    private Context context;
    private boolean drawerShowing = false;
    private boolean enabled = true;

    private float lastX;
    private float downX;
    private float downY;
    private float touchSlop;
    /**
     * Set only by the DOWN in dispatchTouchEvent and cleared after a settled release; while it is
     * -1, both move handlers ignore events.
     */
    private int activePointerId = -1;

    private int screenWidth;
    /**
     * How far short of fully open the margin may stop on release and still snap open.
     */
    private int drawerWidthSlop;
    private int drawerWidth;
    /**
     * Written in dispatchTouchEvent and read in onInterceptTouchEvent, so detection and
     * interception agree.
     */
    private boolean needDrag = false;
    /**
     * True when the gesture began with a DOWN outside the open drawer that already started closing
     * it.
     */
    private boolean isCloseDrawer = false;
    DragListener listener;
    private boolean openSent = false;
    private boolean closeSent = false;

    /**
     * Keys start with the uid read at construction, so the count belongs to the user logged in
     * then.
     */
    PreferenceStore.IntPreference shownCountStore;
    PreferenceStore.StringPreference shownTimeStore;

    /**
     * Stops a running animation so it no longer writes margins after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimations();
    }

    private View scrollView;

    public DragContainerView(Context context) {
        super(context);
        this.context = context;
        initConfig();
    }

    public DragContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initConfig();
    }

    private void initConfig() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        screenWidth = DensityUtils.getScreenWidth(getContext());
        drawerWidth = getResources().getDimensionPixelOffset(R.dimen.room_sidebar_width);
        drawerWidthSlop = getResources().getDimensionPixelOffset(R.dimen.room_sidebar_width_slop);
        scrollWidth = getResources().getDimensionPixelOffset(R.dimen.room_sidebar_scroll_width);
        int currentUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        shownCountStore = PreferenceStore.of(currentUid + "room_sidebar_have_show", 0);
        shownTimeStore = PreferenceStore.of(currentUid + "room_sidebar_have_show_time", DateTimeUtils.formatDate(2019, 1, 1));
    }

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    public boolean getIsDrawerShowing() {
        return drawerShowing;
    }

    /**
     * With the switch off, touches fall through to FrameLayout and openDrawer and openDrawerAnim
     * do nothing, while both close methods still work.
     */
    public void setSwitch(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean isDragDisabled() {
        return scrollView == null || !enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        IKLog.verbose("DragContainerView", "dispatchTouchEvent:" + ev.getActionMasked());
        if (isDragDisabled()) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                IKLog.verbose("DragContainerView", "dispatchTouchEvent ACTION_DOWN");
                needDrag = false;
                isCloseDrawer = false;
                activePointerId = ev.getPointerId(0);
                lastX = downX = ev.getX();
                downY = ev.getY();

                // downX is in this view's coordinates, so screenWidth - downX is the distance from
                // the right edge. E.g. with screenWidth 1080 and scrollWidth 300, a DOWN at x 500
                // closes the drawer, and one at x 900 reports an edge tap.
                if (drawerShowing && screenWidth - downX > scrollWidth) {
                    closeDrawerAnim();
                    isCloseDrawer = true;
                    if (listener != null) {
                        listener.onClose();
                    }
                } else if (drawerShowing && screenWidth - downX < scrollWidth) {
                    if (listener != null) {
                        listener.onEdgeTapped();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                IKLog.verbose("DragContainerView", "dispatchTouchEvent ACTION_MOVE");
                int index;
                if (activePointerId == -1) {
                    IKLog.verbose("DragContainerView", "dispatchTouchEvent break 1");
                    break;
                }
                index = ev.findPointerIndex(activePointerId);
                if (index == -1) {
                    IKLog.verbose("DragContainerView", "dispatchTouchEvent break 2");
                    break;
                }
                final float x = ev.getX(index);
                // lastX stays at downX until a drag starts, so dx is the total movement since
                // DOWN; ady is likewise measured from downY.
                final float dx = x - lastX;
                final float adx = Math.abs(dx);
                final float y = ev.getY(index);
                final float ady = Math.abs(downY - y);

                // An opening drag needs a leftward move of at least touchSlop, horizontal distance
                // over twice the vertical, and no child under the finger able to scroll that way.
                // E.g. with touchSlop 16, dx -20 and ady 8 qualify, since 20 ≥ 16 and 10 > 8.
                if (!needDrag && dx < 0 && adx >= touchSlop && (adx * 0.5f) > ady &&
                        !canScrollAt(DragContainerView.this, false, (int) dx, (int) x, (int) y)) {
                    // Here dx is negative, so lastX becomes downX - touchSlop, and onTouchEvent
                    // measures from that point, so the margin does not jump by the slop distance.
                    lastX = (dx > 0) ? (downX + touchSlop) : (downX - touchSlop);
                    needDrag = true;
                    IKLog.verbose("DragContainerView", "dispatchTouchEvent needDrag = true 1");
                    openSent = false;
                    closeSent = false;
                } else if (!needDrag && isCloseDrawer && dx > 0 && adx >= touchSlop && (adx * 0.5f) > ady) {
                    needDrag = true;
                    IKLog.verbose("DragContainerView", "dispatchTouchEvent needDrag = true 2");
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Taking the UP of a close tap gives the child a cancel instead, so that tap does
                // not also act on it.
                if (isCloseDrawer) {
                    needDrag = true;
                }
                break;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        IKLog.verbose("DragContainerView", "onInterceptTouchEvent:" + ev.getActionMasked());
        if (isDragDisabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        if (needDrag) {
            IKLog.verbose("DragContainerView", "onInterceptTouchEvent return true");
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IKLog.verbose("DragContainerView", "onTouchEvent:" + event.getActionMasked());
        if (isDragDisabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                IKLog.verbose("DragContainerView", "onTouchEvent: ACTION_DOWN");
                // Reached only when no child took the DOWN; activePointerId was already set in
                // dispatchTouchEvent.
                lastX = downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                IKLog.verbose("DragContainerView", "onTouchEvent: ACTION_MOVE");

                int index;
                if (activePointerId == -1) {
                    IKLog.verbose("DragContainerView", "onTouchEvent break 1");
                    break;
                }

                index = event.findPointerIndex(activePointerId);
                if (index == -1) {
                    IKLog.verbose("DragContainerView", "onTouchEvent break 2");
                    break;
                }
                float x = event.getX(index);

                // Positive dx means the finger moved left since the last move, which widens the
                // rightMargin toward 0 and opens the drawer.
                float dx = lastX - x;
                lastX = x;
                // A close gesture ignores leftward moves, so it can only push the drawer shut.
                if (isCloseDrawer && dx > 0) {
                    IKLog.verbose("DragContainerView", "onTouchEvent break isCloseDrawer 1");
                    break;
                }
                IKLog.verbose("DragContainerView", "onTouchEvent isCloseDrawer:" + isCloseDrawer + " isDrawerShowing:" + drawerShowing);

                dragScrollView(dx);
                // The first move of an opening drag fires onOpen; openSent stops the later moves
                // from firing it again.
                if (!drawerShowing && !isCloseDrawer) {
                    IKLog.verbose("onTouchEvent", "sendOpenListener: 1");
                    sendOpenListener();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                IKLog.verbose("DragContainerView", "onTouchEvent: ACTION_UP");
                int index = event.findPointerIndex(activePointerId);
                if (index == -1) {
                    IKLog.verbose("DragContainerView", "onTouchEvent break 2");
                    break;
                }
                float upX = event.getX(index);
                // ux > 0 means the finger ended left of where it went down. A close gesture ending
                // that way breaks out with no snap and no state reset.
                float ux = downX - upX;
                if (isCloseDrawer && ux > 0) {
                    IKLog.verbose("DragContainerView", "onTouchEvent break isCloseDrawer 2");
                    break;
                }
                // applyRightMargin adds the last move without clamping, then openDrawer or
                // closeDrawer writes the final margin. E.g. with drawerWidth 300 and
                // drawerWidthSlop 100, a release at -80 opens and one at -150 closes.
                int rightMargin = applyRightMargin(lastX - upX);
                IKLog.verbose("DragContainerView", "onTouchEvent: ACTION_UP upx:" + ux + " rightMargin:" + rightMargin);
                if (rightMargin >= -drawerWidthSlop) {
                    openDrawer();
                    IKLog.verbose("onTouchEvent", "sendOpenListener: 2");
                    sendOpenListener();
                } else {
                    closeDrawer();
                    sendCloseListener();
                }
                // Per-gesture state resets only after a settled release.
                activePointerId = -1;
                isCloseDrawer = false;
                needDrag = false;
                openSent = false;
                closeSent = false;
                IKLog.verbose("DragContainerView", "onTouchEvent: needDrag = false");
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Changes the layout params in place and returns the new margin without calling
     * setLayoutParams.
     */
    private int applyRightMargin(float dx) {
        if (scrollView == null) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) scrollView.getLayoutParams();
        lp.rightMargin += dx;
        return lp.rightMargin;
    }

    /**
     * Cancels animations first so they cannot overwrite the finger position, then clamps to the
     * open and closed limits. E.g. -250 moved by 40 becomes -210, while -10 moved by 40 stops at
     * 0.
     */
    private void dragScrollView(float dx) {
        if (scrollView == null) {
            return;
        }
        cancelAnimations();
        MarginLayoutParams lp = (MarginLayoutParams) scrollView.getLayoutParams();
        lp.rightMargin += dx;
        if (lp.rightMargin >= 0) {
            lp.rightMargin = 0;
        } else if (lp.rightMargin <= -drawerWidth) {
            lp.rightMargin = -drawerWidth;
        }
        IKLog.verbose("DragContainerView", "rightMargin: " + lp.rightMargin + "  dx = " + dx);
        scrollView.setLayoutParams(lp);
    }

    /**
     * Jumps straight to fully open and records a show.
     */
    public void openDrawer() {
        if (isDragDisabled()) {
            return;
        }
        cancelAnimations();
        IKLog.verbose("DragContainerView", "openDrawer: ");
        MarginLayoutParams lp = (MarginLayoutParams) scrollView.getLayoutParams();
        lp.rightMargin = 0;
        scrollView.setLayoutParams(lp);
        drawerShowing = true;
        recordShow();
    }

    /**
     * Jumps straight to hidden; only a missing sidebar stops it, and no show is recorded.
     */
    public void closeDrawer() {
        if (scrollView == null) {
            return;
        }
        cancelAnimations();
        IKLog.verbose("DragContainerView", "closeDrawer: ");
        MarginLayoutParams lp = (MarginLayoutParams) scrollView.getLayoutParams();
        lp.rightMargin = -drawerWidth;
        scrollView.setLayoutParams(lp);
        drawerShowing = false;
    }

    /**
     * A cancelled animator is dropped, but a finished one stays referenced until replaced.
     */
    private void cancelAnimations() {
        if (openAnimator != null && openAnimator.isRunning()) {
            openAnimator.cancel();
            openAnimator = null;
        }
        if (closeAnimator != null && closeAnimator.isRunning()) {
            closeAnimator.cancel();
            closeAnimator = null;
        }
    }

    /**
     * Animates from the current margin to 0; drawerShowing and the show count change at the start,
     * not when the animation ends.
     */
    public void openDrawerAnim() {
        if (isDragDisabled()) {
            return;
        }
        IKLog.verbose("DragContainerView", "openDrawerAnim");
        MarginLayoutParams lp = (MarginLayoutParams) scrollView.getLayoutParams();
        openAnimator = ValueAnimator.ofInt(lp.rightMargin, 0);
        openAnimator.addUpdateListener(animation -> onOpenAnimUpdate(animation));
        openAnimator.setDuration(300L);
        openAnimator.start();
        drawerShowing = true;
        recordShow();
    }

    private void onOpenAnimUpdate(ValueAnimator animator) {
        final int animatedValue = (Integer) animator.getAnimatedValue();
        setScrollViewRightMargin(animatedValue);
    }

    /**
     * Animates to minus drawerWidth and clears drawerShowing at the start.
     */
    public void closeDrawerAnim() {
        if (scrollView == null) {
            return;
        }
        IKLog.verbose("DragContainerView", "closeDrawerAnim");
        final MarginLayoutParams lp = (MarginLayoutParams) scrollView.getLayoutParams();
        closeAnimator = ValueAnimator.ofInt(lp.rightMargin, -drawerWidth);
        closeAnimator.addUpdateListener(animation -> onCloseAnimUpdate(animation));
        closeAnimator.setDuration(300L);
        closeAnimator.start();
        drawerShowing = false;
    }

    private void onCloseAnimUpdate(ValueAnimator animator) {
        final int animatedValue = (Integer) animator.getAnimatedValue();
        setScrollViewRightMargin(animatedValue);
    }

    private void setScrollViewRightMargin(int rightMargin) {
        if (scrollView == null) {
            return;
        }
        MarginLayoutParams lp = (MarginLayoutParams) scrollView.getLayoutParams();
        lp.rightMargin = rightMargin;
        scrollView.setLayoutParams(lp);
    }

    /**
     * Check if a view under the position can scroll horizontally
     */
    private boolean canScrollAt(View v, boolean checkV, int dx, int x, int y) {
        // Walks the children from the last index down, shifting the point by the parent's scroll
        // and the child's left and top into child coordinates. Any hit descendant that can scroll
        // blocks the drag. The root is passed with checkV false, so only its descendants count.
        if (v instanceof ViewGroup) {
            final ViewGroup g = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = g.getChildCount();
            for (int i = count - 1; i >= 0; i--) {
                final View child = g.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() &&
                        y + scrollY >= child.getTop() && y + scrollY < child.getBottom() &&
                        canScrollAt(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }

        // For a leftward swipe dx is negative, so -dx is positive: a shown view that can still
        // scroll toward its right end keeps the swipe.
        return checkV && v.canScrollHorizontally(-dx) && v.isShown();
    }

    /**
     * onClose comes from a DOWN outside the open drawer or from a release that closes it;
     * onEdgeTapped comes from a DOWN near the right edge while the drawer is open.
     */
    public interface DragListener {
        void onOpen();

        void onClose();

        void onEdgeTapped();
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    private void sendOpenListener() {
        if (openSent) {
            return;
        }
        IKLog.verbose("DragContainerView", "sendOpenListener");
        openSent = true;
        if (listener != null) {
            listener.onOpen();
        }
    }

    private void sendCloseListener() {
        if (closeSent) {
            return;
        }
        IKLog.verbose("DragContainerView", "sendCloseListener");
        closeSent = true;
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * When daysBetween from the saved date to today is positive, the count restarts at 1 and today
     * is saved; otherwise it becomes the current count plus one. If daysBetween were negative, the
     * read gives 0, so the count becomes 1 and the saved date is kept.
     */
    private void recordShow() {
        String currentDateStr = DateTimeUtils.getTodayString();
        if (shownCountStore == null || shownTimeStore == null) {
            return;
        }
        String savedDateStr = getRoomSidebarHaveShowTime();
        if (DateTimeUtils.daysBetween(savedDateStr, currentDateStr) > 0) {
            shownCountStore.set(1);
            saveShowTimeNow();
        } else {
            shownCountStore.set(getRoomSidebarHaveShow() + 1);
        }
    }

    /**
     * Returns the stored count only when daysBetween gives 0; any other date reads as 0 until the
     * next show resets it.
     */
    public int getRoomSidebarHaveShow() {
        String currentDateStr = DateTimeUtils.getTodayString();
        if (shownCountStore != null) {
            String savedDateStr = getRoomSidebarHaveShowTime();
            if (DateTimeUtils.daysBetween(savedDateStr, currentDateStr) == 0) {
                return shownCountStore.get();
            }
        }
        return 0;
    }

    private void saveShowTimeNow() {
        if (shownTimeStore != null) {
            String currentDateStr = DateTimeUtils.getTodayString();
            shownTimeStore.set(currentDateStr);
        }
    }

    /**
     * Falls back to today when there is no store.
     */
    private String getRoomSidebarHaveShowTime() {
        if (shownTimeStore != null) {
            return shownTimeStore.get();
        }
        return DateTimeUtils.getTodayString();
    }
}
