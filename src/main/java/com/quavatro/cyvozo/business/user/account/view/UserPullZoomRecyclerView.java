/*
 * Wraps a RecyclerView in PullZoomBaseView and stretches headerView while the list is pulled past
 * its top (pullMode 0) or bottom (pullMode 1). canPull decides whether a pull may start from the
 * list's first or last laid-out child. onPull sets the header height to baseHeight plus the pull
 * distance and moves the whole view down by the same amount. onRelease starts ZoomAnimator, which
 * reposts itself each frame to shrink the header back to baseHeight over 300 ms. baseHeight is
 * taken once from the header's measured height and must be above zero before a release animates.
 */
package com.quavatro.cyvozo.business.user.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.view.okpullzoom.PullZoomBaseView;

/**
 * 可以下拉放大查看的RecyclerView
 *
 */
public class UserPullZoomRecyclerView extends PullZoomBaseView {
    /**
     * One instance is reused for every release; onPull cancels it so the animation and the finger
     * do not both set the height.
     */
    private ZoomAnimator zoomAnimator;
    private Interpolator interpolator;
    /**
     * Resting header height; 0 until a layout or bottom check measures the header, and then kept.
     */
    private int baseHeight;

    public UserPullZoomRecyclerView(Context context) {
        this(context, null);
    }

    public UserPullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        baseHeight = 0;
        interpolator = createInterpolator();
        zoomAnimator = new ZoomAnimator();
    }

    private Interpolator createInterpolator() {
        // Factor 2 gives 1-(1-t)^4, so half the time covers 93.75% of the shrink.
        return new DecelerateInterpolator(2.0f);
    }

    @Override
    protected View createContentView(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        recyclerView.setId(Integer.MIN_VALUE);
        return recyclerView;
    }

    /**
     * Any pullMode other than 0 or 1 never allows a pull.
     */
    @Override
    protected boolean canPull() {
        // 0: 下拉, 1: 上拉
        if (pullMode == 0) {
            return isAtTop();
        } else if (pullMode == 1) {
            return isAtBottom();
        }

        return false;
    }

    @Override
    protected void onPull(float currentY) {
        if (zoomAnimator != null && !zoomAnimator.isFinished()) {
            zoomAnimator.cancel();
        }
        if (headerView != null) {
            // 拉长头部
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            // Uses the distance only, so both directions stretch the header; e.g. baseHeight 600
            // and currentY -120 give height 720 and translationY 120.
            params.height = (int) (baseHeight + Math.abs(currentY));
            headerView.setLayoutParams(params);
            //整体下移
            int transY = (int) Math.abs(currentY);
            setTranslationY(transY);
        }
        // While pulling up, the list keeps its last item in view as the view moves.
        if (pullMode == 1 && ((RecyclerView) contentView).getAdapter() != null) {
            ((RecyclerView) contentView).scrollToPosition(((RecyclerView) contentView).getAdapter().getItemCount() - 1);
        }
    }

    @Override
    protected void onRelease() {
        // Only shrinks back if the header is taller than baseHeight; see run.
        zoomAnimator.start(300);
    }

    /**
     * 获取内部RecyclerView
     *
     * @return 内部RecyclerView
     */
    public RecyclerView getRecyclerView() {
        return (RecyclerView) contentView;
    }

    /**
     * 设置RecyclerView的Adapter
     *
     * @param adapter 适配器
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        ((RecyclerView) contentView).setAdapter(adapter);
    }

    /**
     * 设置RecyclerView的LayoutManager
     *
     * @param layout LayoutManager
     */
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        ((RecyclerView) contentView).setLayoutManager(layout);
    }

    //下拉-判断是否将要到达顶部
    private boolean isAtTop() {
        if (contentView != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) contentView).getAdapter();
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) contentView).getLayoutManager();
            // An empty or unattached list never starts a pull-down.
            if (adapter == null || adapter.getItemCount() == 0 || layoutManager == null || layoutManager.getItemCount() == 0) {
                return false;
            }
            return checkTopReached(layoutManager);
        }

        return false;
    }

    private boolean checkTopReached(RecyclerView.LayoutManager layoutManager) {
        // Reads the adapter position of the first laid-out child from its layout params, -1 if
        // there is none; true only when that is position 0 and its top is not above the list's top
        // value.
        int adapterViewFirstVisiblePosition = layoutManager.getChildCount() > 0 ? (layoutManager.getChildAt(0) != null ? ((RecyclerView.LayoutParams) layoutManager.getChildAt(0).getLayoutParams()).getViewPosition() : -1) : -1;
        if (adapterViewFirstVisiblePosition == 0) {
            View firstVisibleChild = ((RecyclerView) contentView).getChildAt(0);
            if (firstVisibleChild != null) {
                return (firstVisibleChild.getTop() >= ((RecyclerView) contentView).getTop());
            }
        }

        return false;
    }

    //上拉-判断是否将要到达底部
    private boolean isAtBottom() {
        if (contentView != null) {
            RecyclerView.Adapter adapter = ((RecyclerView) contentView).getAdapter();
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) contentView).getLayoutManager();
            // Unlike the top check, an empty adapter counts as being at the bottom, so pull-up
            // works with no items.
            if (adapter == null || adapter.getItemCount() == 0) {
                return true;
            }

            if (layoutManager == null || layoutManager.getItemCount() == 0) {
                return false;
            }
            return checkBottomReached(layoutManager);
        }

        return false;
    }

    private boolean checkBottomReached(RecyclerView.LayoutManager layoutManager) {
        int adapterViewLastVisiblePosition = layoutManager.getChildCount() - 1;
        if (adapterViewLastVisiblePosition < layoutManager.getChildCount()) {
            int lastVisiblePosition = layoutManager.getChildAt(adapterViewLastVisiblePosition) != null ? ((RecyclerView.LayoutParams) layoutManager.getChildAt(adapterViewLastVisiblePosition).getLayoutParams()).getViewPosition() : -1;
            if (lastVisiblePosition == layoutManager.getItemCount() - 1) {
                View lastVisibleChild = ((RecyclerView) contentView).getChildAt(adapterViewLastVisiblePosition);
                if (lastVisibleChild != null) {
                    // Also captures baseHeight here, in case no layout has measured the header
                    // yet.
                    if (headerView != null && baseHeight <= 0) {
                        baseHeight = headerView.getMeasuredHeight();
                    }
                    return (lastVisibleChild.getBottom() <= ((RecyclerView) contentView).getBottom());
                }
            }
        }

        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Captured only while still zero or less, so later header size changes do not update it.
        if (headerView != null && baseHeight <= 0) {
            baseHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected int getHeaderLayoutId() {
        return 0;
    }

    /**
     * Runs on the view's message queue through post; the finished flag ends the frame loop and
     * tells onPull whether to cancel.
     */
    private class ZoomAnimator implements Runnable {
        protected boolean finished;
        protected long startTime;
        protected float scale;
        protected long duration;

        ZoomAnimator() {
            finished = true;
        }

        public void cancel() {
            finished = true;
        }

        public boolean isFinished() {
            return finished;
        }

        @Override
        public void run() {
            // With scale at or below 1 the header is not stretched and nothing is changed.
            if (changeView != null && !finished && scale > 1.0f) {
                float currentMilliSecond = (float) (System.currentTimeMillis() - startTime);
                float process = currentMilliSecond / duration;
                ViewGroup.LayoutParams lp = headerView.getLayoutParams();
                // After the duration the header snaps to exactly baseHeight and the offset to 0.
                if (process > 1.0f) {
                    lp.height = baseHeight;
                    headerView.setLayoutParams(lp);
                    setTranslationY(0);
                    finished = true;
                } else {
                    // E.g. scale 1.5, baseHeight 600, halfway: interpolation 0.9375 gives scale
                    // 1.03125, height 618 and translationY 18.
                    float currentScale = scale - (scale - 1) * interpolator.getInterpolation(process);
                    lp.height = (int) (currentScale * baseHeight);
                    headerView.setLayoutParams(lp);
                    setTranslationY(lp.height - baseHeight);
                    post(this);
                }
            }
        }

        public void start(long durationMillisecond) {
            if (changeView != null) {
                startTime = System.currentTimeMillis();
                duration = durationMillisecond;
                // Start scale is the current stretch, e.g. 900 / 600 = 1.5.
                scale = (float) headerView.getHeight() / baseHeight;
                finished = false;
                post(this);
            }
        }
    }
}
