/*
 * Shows a one-shot banner on top of a given parent. showBanner adds this view to the parent at
 * full size and puts in it either a remote image (when a URL is set) or a drawable resource. The
 * banner pops in over 600 ms, and after 2 s it zooms out over 400 ms. It is then removed from the
 * parent and the caller's action runs. Both delays run on the same main-thread Rx worker, so the
 * steps happen in order.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.business.room.roompk.anim.BaseViewAnimator;
import com.quavatro.cyvozo.business.room.roompk.anim.ZoomOut;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class ApproachBannerView extends FrameLayout {

    // banner res
    private ImageView placeholderImageView;
    /**
     * Once showBanner has filled this field or placeholderImageView, nothing resets it to null, so
     * each instance shows at most one banner.
     */
    private SimpleDraweeView bannerDraweeView;

    // banner url
    private String bannerUrl;

    // default
    private int bannerResId = R.drawable.zz;

    // current view
    private View currentView;

    // not show
    private boolean hidden;

    /**
     * Every other constructor chains into this one; init has an empty body.
     */
    public ApproachBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ApproachBannerView(Context context) {
        this(context, null);
    }

    /**
     * bannerResId is assigned after the chained constructor runs, so it replaces the default
     * drawable.
     */
    public ApproachBannerView(Context context, int bannerResId) {
        this(context, null);
        this.bannerResId = bannerResId;
    }

    public ApproachBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The resource is only used when bannerUrl is empty at show time.
     */
    public void setmBannerResId(int bannerResId) {
        this.bannerResId = bannerResId;
    }

    public String getmBannerUrl() {
        return bannerUrl;
    }

    public void setmBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    /**
     * When true, showBanner returns at once. A banner that is already on screen is not affected.
     */
    public void setNotShow(boolean val) {
        this.hidden = val;
    }

    public void showBanner(ViewGroup parentView, Action0 targetAction) {
        showBannerView(parentView, bannerResId, bannerUrl, targetAction);
    }

    /**
     * Any early return here leaves the view unattached, and targetAction is never called.
     */
    private void showBannerView(ViewGroup parentView, int resId, String bannerUrl, Action0 targetAction) {
        if (hidden || null != placeholderImageView || null != bannerDraweeView || parentView == null) {
            return;
        }
        // A parent that is INVISIBLE or GONE gets no banner and no callback.
        if (parentView.getVisibility() != View.VISIBLE) {
            return;
        }
        IKLog.info("pk show 回合图片 -- bannber url " + bannerUrl);
        // MATCH_PARENT makes the child's horizontal centering and top margin apply to the whole
        // parent area.
        parentView.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams layoutParams;
        currentView = null;
        // TextUtils.isEmpty treats null and "" alike, so a non-empty URL always wins over the
        // resource id.
        if (!TextUtils.isEmpty(bannerUrl)) {
            bannerDraweeView = new SimpleDraweeView(getContext());
            // The remote image gets a fixed 162 dp square with a 30 dp top margin. The local
            // drawable keeps its own size with a 10 dp margin.
            layoutParams = new LayoutParams(
                    DensityUtils.dpToPx(getContext(), 162f),
                    DensityUtils.dpToPx(getContext(), 162f));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 30f);
            addView(bannerDraweeView, layoutParams);
            currentView = bannerDraweeView;
            ImageLoader2.loadImage(bannerDraweeView, bannerUrl, ImageRequest.CacheChoice.DEFAULT);
        } else {
            placeholderImageView = new ImageView(getContext());
            placeholderImageView.setImageResource(resId);
            layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 10f);
            addView(placeholderImageView, layoutParams);
            currentView = placeholderImageView;
        }
        // Keyframes over the 600 ms: alpha goes 0 to 1 and then holds. Scale goes 0.3, overshoots
        // to 1.05, falls back to 0.9 and settles at 1, which gives a bounce-in.
        BaseViewAnimator baseViewAnimator = new BaseViewAnimator() {
            @Override
            protected void playEffect(View view) {
                getAnimatorSet().playTogether(
                        ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
                        ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1.05f, 0.9f, 1),
                        ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1.05f, 0.9f, 1));

            }

            // This wrapper returns the animator itself, so the effect can be applied and chained
            // in one expression on the anonymous subclass.
            BaseViewAnimator applyEffect(View view) {
                playEffect(view);
                return this;
            }
        }.applyEffect(currentView);
        baseViewAnimator.setDuration(600).start();

        // One worker carries both delays. The zoom-out starts at 2 s and removal follows at 2.4 s.
        Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
        worker.schedule(() -> {
            scheduleDismiss(worker, parentView, targetAction);
        }, 2, TimeUnit.SECONDS);
    }

    private void init() {
    }

    /**
     * The removal delay equals the 400 ms ZoomOut duration, so the view is taken down just as the
     * animation ends.
     */
    private void scheduleDismiss(Scheduler.Worker worker, ViewGroup parentView, Action0 targetAction) {
        new ZoomOut().animate(currentView).setDuration(400).start();

        worker.schedule(() -> {
            dismissBanner(parentView, targetAction);
        }, 400, TimeUnit.MILLISECONDS);
    }

    /**
     * Clears the banner child, then detaches this view, then runs targetAction. The callback
     * therefore fires only after the banner is gone.
     */
    private void dismissBanner(ViewGroup parentView, Action0 targetAction) {
        if (null != currentView) {
            ViewParent parent = currentView.getParent();
            if (null != parentView) {
                ((ViewGroup) parent).removeView(currentView);
            }
            currentView = null;
        }
        // The instanceof check avoids a cast failure when this view has already been detached.
        if (null != getParent() && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(ApproachBannerView.this);
        }
        if (null != targetAction) {
            targetAction.call();
        }
    }
}
