/*
 * Floating card that, once bound, adds itself to a parent group 800 ms after show. It then loads
 * the background image and title and runs a once-per-second countdown until it removes itself.
 * Tapping the background opens the link through a web view route and dismisses the card. A
 * touch-down outside the background, the card becoming hidden, the countdown reaching zero, or
 * detachment from the window also end it. Once the dismissed flag is set, attachToParent never
 * adds the card again. Show and click events read the bound TrackInfo, so bind must run with
 * trackData set before show.
 */
package com.cyvozo.gift.floating.weeksrecharge;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.R;
import com.cyvozo.gift.track.TrackHelper;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftActivityClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftActivityShow;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

class WeeksRechargeView extends CustomBaseViewFrameLayout implements FloatingWidget, ContentBinder {
    private static final long AUTO_DISMISS_DELAY = TimeUnit.SECONDS.toMillis(2);
    /**
     * Set by user and timeout dismissals and by any detach from the window; nothing here clears
     * it.
     */
    protected boolean dismissed;
    /**
     * Reused on every touch-down instead of allocating a new Rect per event.
     */
    final Rect hitRect = new Rect();
    /**
     * Pending delayed attach scheduled by show, cancelled by dismiss.
     */
    private Subscription showSubscription;
    private ViewGroup parentGroup;
    private WeeksRechargeResult.ContentData contentData;
    private View bgView;
    private TextView countdownText;
    private Subscription countdownSubscription;

    public WeeksRechargeView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uisegment_giftwall_weeksrecharge;
    }

    @Override
    protected void initViews() {
        bgView = findViewById(R.id.iv_weeksrecharge_bg);
        bgView.setOnClickListener(this::onBackgroundClicked);
        countdownText = (TextView) findViewById(R.id.tv_weeksrecharge_countdown);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_weeksrecharge_countdown);
        // The icon is a square 8 dp shorter than the text's layout height; for example, a 60 px
        // height at density 3 gives 60 - 24 = 36 px, which relies on a fixed pixel height in the
        // layout.
        int size = countdownText.getLayoutParams().height - DensityUtils.dpToPx(getContext(), 8);
        drawable.setBounds(0, 0, size, size);
        countdownText.setCompoundDrawables(drawable, null, null, null);
    }

    private void onBackgroundClicked(View v) {
        openLink();
    }

    private void openLink() {
        // With an empty link a tap does nothing; otherwise the card dismisses before the click is
        // tracked.
        if (!TextUtils.isEmpty(contentData.getLink())) {
            WebKitParam webKitParam = new WebKitParam(contentData.getLink());
            String url = "inke://pname=web_view_activity";
            ServiceLocator.getInstance().buildRoute(getContext(), url).withParam("WebKitParam", webKitParam).navigate();
            dismiss();
            trackClick();
        }
    }

    private void trackClick() {
        TrackGiftActivityClick event = new TrackGiftActivityClick();
        // Reads trackData, which the presenter sets before binding.
        event.live_id = contentData.trackData.liveId;
        event.live_uid = String.valueOf(contentData.trackData.liveUid);
        TrackHelper.report(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The hit rect is in this view's coordinates, the same as the event's, so any
            // touch-down outside the background dismisses the card.
            bgView.getHitRect(hitRect);
            if (!hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                dismiss();
                dismissed = true;
            }
        }
        // The touch is not consumed here, so children still receive it as usual.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean show(ViewGroup parentGroup) {
        this.parentGroup = parentGroup;
        // Attaching waits 800 ms on the main thread; the boolean returned below is computed now
        // and only predicts whether that attach can happen.
        showSubscription = AndroidSchedulers.mainThread().createWorker().schedule(() -> displayIfAttached(),
                TimeUnit.MILLISECONDS.toMillis(800), TimeUnit.MILLISECONDS);
        return getParent() != parentGroup && parentGroup.isShown();
    }

    private void displayIfAttached() {
        // Rendering and the show event happen only if the attach succeeds, so a dismissed card or
        // a hidden target produces no tracking.
        if (attachToParent()) {
            renderContent();
            trackShow();
        }
    }

    private void trackShow() {
        TrackGiftActivityShow event = new TrackGiftActivityShow();
        event.live_id = contentData.trackData.liveId;
        event.live_uid = String.valueOf(contentData.trackData.liveUid);
        TrackHelper.report(event);
    }

    private void renderContent() {
        ImageLoader2.loadImage((SimpleDraweeView) findViewById(R.id.iv_weeksrecharge_bg),
                contentData.getBackground(), ImageRequest.CacheChoice.DEFAULT);
        TextView tvTitle = (TextView) findViewById(R.id.tv_weeksrecharge_title);
        tvTitle.setText(contentData.getTitle());
        int deadTime = contentData.getDead_time();
        // A non-positive time falls back to 86399 seconds with the countdown text hidden, so the
        // card still closes after a day.
        if (deadTime <= 0) {
            deadTime = (int) TimeUnit.DAYS.toSeconds(1) - 1;
            countdownText.setVisibility(View.INVISIBLE);
        }
        final long tickInMillis = TimeUnit.MILLISECONDS.toMillis(500);
        // 1000 / 500 gives 2 ticks per second.
        final long ticksPerSecond = TimeUnit.SECONDS.toMillis(1) / tickInMillis;
        final int total = deadTime;
        // Ticks every half second; only whole seconds update the remaining time.
        countdownSubscription = Observable.interval(tickInMillis, TimeUnit.MILLISECONDS)
                .onBackpressureDrop().observeOn(AndroidSchedulers.mainThread())
                .filter(this::dismissIfHidden)
                .filter(tick -> isTickDue(ticksPerSecond, tick))
                .map(tick -> remainingSeconds(total, ticksPerSecond, tick))
                .subscribe(remaining -> updateCountdown(remaining), error -> logRenderError(error));
    }

    private static Boolean isTickDue(long ticksPerSecond, Long tick) {
        // With 2 ticks per second, ticks 0, 2, 4 and so on pass and odd ticks are dropped.
        return tick % ticksPerSecond == 0;
    }

    private static Long remainingSeconds(int total, long ticksPerSecond, Long tick) {
        // Tick 0, emitted after the first 500 ms, yields total and tick 2 yields total - 1; for
        // example, a total of 90 reaches 0 at tick 180, about 90.5 s after rendering.
        return total - (tick / ticksPerSecond);
    }

    private Boolean dismissIfHidden(Long tick) {
        // Runs before the even-tick filter, so the card closes within about half a second of
        // becoming hidden.
        if (!isShown()) {
            dismiss();
            dismissed = true;
            return false;
        }
        return true;
    }

    private void logRenderError(Throwable error) {
        IKLog.verbose("WeeksRechargeActivityFl", "weeksRechargeCountdownRenderError");
    }

    private void updateCountdown(long remaining) {
        // When the text was hidden for lack of a dead time, it is not updated, but the zero check
        // below still ends the card.
        if (countdownText.getVisibility() == View.VISIBLE) {
            String text = formatCountdown(remaining);
            countdownText.setText(text);
        }
        if (remaining <= 0) {
            dismiss();
            dismissed = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Covers removal by dismiss and by any other caller, so a detached card never reattaches.
        dismissed = true;
    }

    private String formatCountdown(long seconds) {
        // Appends an optional two-digit day field, then hours, minutes and seconds after the fixed
        // prefix; for example, 90061 s leaves 3661 s after one day and gives 01:01:01:01, while 59
        // s gives 00:00:59.
        StringBuilder text = new StringBuilder("剩余");
        long days = seconds / TimeUnit.DAYS.toSeconds(1);
        long second = seconds;
        if (days > 0) {
            second %= TimeUnit.DAYS.toSeconds(1);
            text.append(String.format(Locale.US, "%02d", days));
        }
        long hours = second / TimeUnit.HOURS.toSeconds(1);
        // Skipping the modulo when hours is 0 changes nothing, because second is then already
        // under an hour.
        if (hours > 0) second %= TimeUnit.HOURS.toSeconds(1);
        if (days > 0) {
            text.append(":");
        }
        text.append(String.format(Locale.US, "%02d", hours));
        long minutes = second / TimeUnit.MINUTES.toSeconds(1);
        if (minutes > 0) second %= TimeUnit.MINUTES.toSeconds(1);
        long seconds1 = TimeUnit.SECONDS.toSeconds(second);
        text.append(String.format(Locale.US, ":%02d", minutes));
        text.append(String.format(Locale.US, ":%02d", seconds1));
        return text.toString();
    }

    @Override
    public boolean dismiss() {
        // Cancels a pending attach so a late show cannot re-add the card.
        if ((showSubscription != null) && !showSubscription.isUnsubscribed()) {
            showSubscription.unsubscribe();
        }
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
            countdownSubscription = null;
        }
        // Returns true only if the card was in a parent; removing it from a window-attached parent
        // triggers onDetachedFromWindow, which marks it dismissed.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            return true;
        }
        return false;
    }

    @Override
    public void bind(WeeksRechargeResult.ContentData contentData) {
        this.contentData = contentData;
    }

    private boolean attachToParent() {
        ViewParent parent = getParent();
        // Refuses when the card is dismissed, already a child of the target, or the target is not
        // shown.
        if (dismissed || parent == parentGroup || !parentGroup.isShown()) return false;
        // Moves the card out of any other parent before adding it to the target.
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        // Expects the target to have a child at index 0 with layout params, whose height sets the
        // top padding.
        View first = parentGroup.getChildAt(0);
        final ViewGroup.LayoutParams firstParam = first.getLayoutParams();
        // Right padding of half the screen width keeps the content in the left half; for example,
        // a 1080 px screen gives 540 px.
        int sideMargin = (int) (DensityUtils.getScreenWidth(parentGroup.getContext()) * 0.5f);
        // Top padding is the first child's height times just under 0.2, truncated; for example, a
        // 100 px height gives 19 px.
        this.setPadding(0, (int) (firstParam.height * 0.19999999f), sideMargin, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin = DensityUtils.dpToPx(getContext(), 14);
        params.leftMargin = DensityUtils.dpToPx(getContext(), 2);
        parentGroup.addView(this, params);
        return true;
    }
}
