/*
 * Background frame for the user home header that routes touches itself. dispatchTouchEvent records
 * where a gesture starts and stops the parent RecyclerView from taking gestures that move more
 * sideways than vertically. On release it hit-tests a fixed list of views, calls the matching
 * UserHomeHeadView method and consumes the release. Every other event goes to the banner and never
 * to this frame's own children. setRecyclerview, setUserStatusView, setManagerView and setBanner
 * supply the views and should be called before touches arrive; a null hit target is skipped.
 */
package com.quavatro.cyvozo.business.user.account.view.head;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.user.account.view.UserPullZoomRecyclerView;
import com.quavatro.cyvozo.business.user.account.view.banner.UserBannerView;
import com.quavatro.cyvozo.usercenter.R;

public class UserBgView extends FrameLayout {
    private UserPullZoomRecyclerView recyclerContainer;
    private View headerView;
    private View actionView;
    private UserHomeHeadView headView;

    private View userStatusView;
    private View managerView;

    private View footerView;
    private View badgeView;
    private View levelView;
    private UserBannerView banner;
    /**
     * Where the last ACTION_DOWN landed, in this view's local coordinates truncated to whole
     * pixels.
     */
    private int downX;
    private int downY;

    public UserBgView(Context context) {
        super(context);
        initView();
    }

    public UserBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        ImageView image = new ImageView(getContext());
        image.setBackgroundResource(R.drawable.uh_bg_user_info_view);
        // A strip 15 dp high across the full width, pinned to the bottom
        // of the frame.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) AndroidUnit.DP.toPx(15.0f));
        params.gravity = Gravity.BOTTOM;
        addView(image, params);
    }

    /**
     * Stores the views used by the release hit tests; the container's RecyclerView is the one
     * whose interception gets disabled. headView must be non-null whenever one of the other views
     * can be hit.
     */
    public void setRecyclerview(UserPullZoomRecyclerView recyclerContainer, View headerView, View actionView, View footerView, UserHomeHeadView headView, View badgeView, View levelView) {
        this.recyclerContainer = recyclerContainer;
        this.footerView = footerView;
        this.headerView = headerView;
        this.actionView = actionView;
        this.headView = headView;
        this.badgeView = badgeView;
        this.levelView = levelView;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // For sideways gestures: from a down at (100,100), a move to (130,110) gives 30 >
                // 10, so the RecyclerView is told not to intercept and the swipe reaches the
                // banner. A mostly vertical move leaves the RecyclerView free to scroll. Once set,
                // the flag stays until release or cancel.
                if (Math.abs((int) (ev.getX() - downX)) > Math.abs((int) (ev.getY() - downY))) {
                    if (recyclerContainer != null) {
                        recyclerContainer.getRecyclerView().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel and release hand interception back to the RecyclerView for the next
                // gesture.
                if (recyclerContainer != null) {
                    recyclerContainer.getRecyclerView().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (recyclerContainer != null) {
                    recyclerContainer.getRecyclerView().requestDisallowInterceptTouchEvent(false);
                }
                // The checks run in this order and the first hit wins, so the header area takes
                // precedence over the rest; the badge and level views count only while visible.
                if (isPointInView(ev, headerView)) {
                    headView.onLivingClick();
                    // Returning true here means the banner never receives this ACTION_UP.
                    return true;
                } else if (isPointInView(ev, badgeView) && badgeView.getVisibility() == View.VISIBLE) {
                    headView.performVoiceSignClick();
                    return true;
                } else if (isPointInView(ev, levelView) && levelView.getVisibility() == View.VISIBLE) {
                    headView.performUploadVoiceSignClick(levelView);
                    return true;
                } else if (isPointInView(ev, actionView)) {
                    headView.releasePalRoomStatus();
                    return true;
                } else if (isPointInViewBounds(ev, footerView)) {
                    headView.openFavor();
                    return true;
                } else if (isPointInView(ev, userStatusView)) {
                    headView.openOnlinePage();
                    return true;
                } else if (isPointInView(ev, managerView)) {
                    headView.openManagePage();
                    return true;
                }
                break;
        }
        // A null banner, or an exception thrown inside it, is caught and the event is reported as
        // handled.
        try {
            return banner.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Builds the view's rectangle from its position in the window and compares it with the event's
     * raw coordinates. RectF.contains excludes the right and bottom edges, so for a view at
     * (100,200) sized 50 by 40, a raw x of 150 misses.
     */
    protected boolean isPointInView(MotionEvent event, View view) {
        if (view == null) {
            return false;
        }
        int[] position = new int[2];
        view.getLocationInWindow(position);
        int vx = position[0];
        int vy = position[1];
        RectF bounds = new RectF(vx, vy, vx + view.getWidth(), vy + view.getHeight());
        if (bounds.contains(event.getRawX(), event.getRawY())) {
            return true;
        }
        return false;
    }

    /**
     * Runs the same test against the view's on-screen position with all four edges included, so in
     * that example a raw x of 150 hits.
     */
    protected boolean isPointInViewBounds(MotionEvent event, View view) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (event.getRawX() >= location[0]
                && event.getRawX() <= location[0] + view.getWidth()
                && event.getRawY() >= location[1]
                && event.getRawY() <= location[1] + view.getHeight()) {
            return true;
        }
        return false;
    }

    public void setUserStatusView(View userStatusView) {
        this.userStatusView = userStatusView;
    }

    public void setManagerView(View managerView) {
        this.managerView = managerView;
    }

    public void setBanner(UserBannerView banner) {
        this.banner = banner;
    }
}
