/*
 * Shows a single gift in an FM room panel, lets the user send it by tapping or by holding it to
 * repeat, and keeps the user's balance on screen. registerEvents must come first. It subscribes
 * this view to EventBus, builds the dismiss and repeat runnables, and fetches the account, whose
 * result comes back to this same view as a GiftItem event that sets balanceValue.
 * FmGiftWallController then delivers gifts through setGiftWallData. Each send is checked against
 * balanceValue before GiftWallViewListener.onGiftSend fires. A countdown chain is restarted by
 * every touch and send, and it clears the combo count and send type once about three seconds pass
 * without activity.
 */
package com.quavatro.cyvozo.business.fmroom.giftwall;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.giftwall.GiftItem;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.PayChargeManager;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.event.AccountRefreshEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallFirstFlagEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.BalanceNotEnoughEvent;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallTextEvent;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.fmroom.entity.FmGiftModel;
import com.quavatro.cyvozo.business.fmroom.presenter.FmGiftWallController;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;

import de.greenrobot.event.EventBus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class FmGiftWallView extends CustomBaseViewRelative implements
        View.OnClickListener, GiftWallDataReceiver {
    /**
     * Equals 1e8, the unit of the 亿 suffix; formatAmount divides by it and uses 100 and 999 times
     * it as its upper bounds.
     */
    double yiThreshold = Math.pow(10, 8);
    /**
     * Gift image size in pixels, read from dimension resources in initViews and passed to both
     * image loads in setData.
     */
    private int iconWidth, iconHeight;

    /**
     * Optional; setData asks it to play the gift's animation URL, and sendGift reports every send
     * that passes the balance check to it.
     */
    private GiftWallLaunchListener launchGiftListener;
    private Animation hideAnimation;
    private FmGiftWallController presenter;

    public FmGiftWallView(Context context) {
        super(context);
    }

    public FmGiftWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLaunchGiftListener(GiftWallLaunchListener listener) {
        launchGiftListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pulse animator repeats without end, so it has to be cancelled here or it keeps
        // running after the view leaves the window.
        if (this.pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fm_gift_wall_view;
    }

    public void registerEvents() {
        // Checking first lets this run on every show, since registering the same subscriber twice
        // throws in EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Besides fetching the balance, this creates the runnables that the touch handlers post,
        // so it must run before the gift is touched.
        loadAccountBalance();
    }

    public void unregisterEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancelling the repeat sets stopped, so a dismiss countdown that is still queued calls
        // resetSendState on its next tick instead of counting on.
        if (presenter != null) {
            presenter.destroy();
        }
        cancelRepeat();
        resetGiftCount();
    }

    private TextView titleView;
    private TextView balanceView;
    private TextView accountBalanceView;
    private TextView chargeTextView;
    private TextView giftNumView;

    @Override
    protected void initViews() {
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.balanceView = (TextView) findViewById(R.id.tv_balance);
        this.accountBalanceView = (TextView) findViewById(R.id.tv_account_balance);
        this.chargeTextView = (TextView) findViewById(R.id.charge_text);
        this.giftNumView = (TextView) findViewById(R.id.gift_num_tv);

        Typeface typeface = ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(),
                "DINNextW1GNum-BoldItalic.ttf");
        // The number font is applied only to the xN combo counter.
        giftNumView.setTypeface(typeface);

        findViewById(R.id.btn_charge).setOnClickListener(this);
        // Giving the panel its own click listener (an empty branch in onClick) keeps taps inside
        // it from reaching the root listener below, which dismisses the wall.
        findViewById(R.id.lay_gift_wall).setOnClickListener(this);
        setOnClickListener(v -> {
            onRootClick(v);
        });

        // Adding 0.5f before the int cast rounds to the nearest pixel, e.g. 42.6 becomes 43 rather
        // than 42.
        iconWidth = (int) (getResources().getDimension(R.dimen.fm_gift_icon_width) + 0.5f);
        iconHeight = (int) (getResources().getDimension(R.dimen.fm_gift_icon_heigth) + 0.5f);
        initGiftAnimation();
    }

    private void onRootClick(View v) {
        dismissWall(true);
    }

    private SimpleDraweeView backgroundView, foregroundView;
    ValueAnimator pulseAnimator;

    private void initGiftAnimation() {
        this.backgroundView = (SimpleDraweeView) findViewById(R.id.gift_back_sdv);
        this.foregroundView = (SimpleDraweeView) findViewById(R.id.gift_foreground_sdv);

        // Scales both gift images from 100% to 107% and back every 500 ms, forever.
        pulseAnimator = ValueAnimator.ofFloat(1f, 1.07f);
        pulseAnimator.setDuration(500);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                backgroundView.setScaleX(value);
                backgroundView.setScaleY(value);
                foregroundView.setScaleX(value);
                foregroundView.setScaleY(value);
                // The background fades as it grows: at 1.0 alpha is 1, at 1.07 it is 1 - (0.07 /
                // 0.07) * 0.6 = 0.4.
                float alpha = 1.0f - ((value - 1.0f) / 0.07f) * 0.6f;
                backgroundView.setAlpha(alpha);
            }
        });
        // Started once here; only onDetachedFromWindow cancels it.
        pulseAnimator.start();

        this.foregroundView = (SimpleDraweeView) findViewById(R.id.gift_foreground_sdv);
        foregroundView.setOnClickListener(v -> {
            onGiftClick(v);
        });
        foregroundView.setOnTouchListener((v, event) -> {
            return onGiftTouch(v, event);
        });
        foregroundView.setOnLongClickListener(v -> {
            return onGiftLongClick(v);
        });
    }

    private void onGiftClick(View v) {
        sendGift();
    }

    private boolean onGiftTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press starts the dismiss countdown (ignored while one runs) and clears
                // stopped, which the repeat runnable relies on when a long press follows.
                startCountdown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling ends any repeat sending, and the three-second countdown
                // restarts from the release.
                resetCountdown();
                stopSending();
                break;
        }
        // Returning false leaves the event to the view, so its click and long-click handlers still
        // fire after this bookkeeping.
        return false;
    }

    private boolean onGiftLongClick(View v) {
        if (giftWallViewListener != null) {
            if (this.giftModel != null) {
                giftWallViewListener.onGiftLongPress(this.giftModel);
            }
        }
        // Returning true consumes the long press, so lifting the finger does not also deliver a
        // tap that would send one more gift.
        startRepeat();
        return true;
    }

    private void loadAccountBalance() {
        // Starts a fresh session: clears both send flags and replaces both runnables before the
        // account request goes out.
        dismissing = false;
        hasSentOnce = false;
        dismissRunnable = new DismissCountdownRunnable();
        repeatRunnable = new RepeatSendRunnable();

        PayChargeManager.getInstance().refreshStatus();

        ServiceLocator.getInstance().getService(UserInfoService.class).getAccount().subscribe(new DefaultSubscriber("") {
            @Override
            public void onNext(Object o) {
                handleAccountResult((UserAccountResultModel) o);
            }

            public void handleAccountResult(UserAccountResultModel data) {
                super.onNext(data);
                // A null result, or one without an account, posts nothing and leaves the shown
                // balance as it was.
                if (data != null && data.account != null) {
                    GiftItem acc = new GiftItem(String.valueOf(data.account.gold),
                            String.valueOf(data.account.silver), data.account.point);
                    EventBus.getDefault().post(acc);
                }
            }

        });
    }

    public void startCountdown() {
        // dismissing keeps a second countdown chain from being posted while one runs; only
        // resetSendState and loadAccountBalance clear it.
        if (dismissing) {
            return;
        }
        dismissing = true;
        resetCountdown();
        stopped = false;
        post(dismissRunnable);
    }

    private void startRepeat() {
        // The countdown is reset so it does not expire as the repeat begins; the runnable resets
        // it again on each send.
        resetCountdown();
        post(repeatRunnable);
    }

    private void stopSending() {
        // Only the queued repeat is removed; unlike cancelRepeat it leaves stopped false, so the
        // dismiss countdown keeps running and ends the combo later.
        if (repeatRunnable != null) {
            removeCallbacks(repeatRunnable);
        }
        if (giftWallViewListener != null) {
            giftWallViewListener.onGiftStopped(this.giftModel);
        }
    }

    public void cancelRepeat() {
        // Also read by the dismiss runnable, which then resets the send state on its next tick.
        stopped = true;
        if (repeatRunnable != null) {
            removeCallbacks(repeatRunnable);
        }

    }

    public void resetCountdown() {
        // At 50 ms per tick, 60 gives about three seconds before resetSendState runs.
        countdown = 60;
    }

    private void resetGiftCount() {
        giftCount = 0;
    }

    private void incrementGiftCount() {
        // e.g. the third send in a combo shows "x3".
        giftCount += 1;
        giftNumView.setText("x" + giftCount);
        giftNumView.setVisibility(View.VISIBLE);
    }

    private void sendGift() {
        if (this.giftWallViewListener == null || this.giftModel == null) {
            return;
        }
        // An empty balanceValue counts as 0, so before the first account result arrives any gift
        // with a positive price fails the check.
        float balanceNum = 0;
        if (!TextUtils.isEmpty(balanceValue)) {
            balanceNum = Float.valueOf(balanceValue);
        }
        // e.g. price 10 against a balance of "5" shows the toast, reports onPayFailed and hides
        // the wall, leaving the count and sendType untouched; balanceValue itself is never reduced
        // here and only changes when a GiftItem event arrives.
        if (giftModel.gold > balanceNum) {
            ToastUtils.show("钻石不足！");
            onChargeFailed();
            return;
        }

        incrementGiftCount();
        // sendType is 1 for the first send after a reset and 2 for every later send in the same
        // combo, until resetSendState or loadAccountBalance clears hasSentOnce.
        int sendType = 1;
        if (hasSentOnce) {
            sendType = 2;
        }
        giftWallViewListener.onGiftSend(this.giftModel, sendType);
        hasSentOnce = true;

        if (this.launchGiftListener != null) {
            launchGiftListener.onGiftSent(true);
        }
    }

    private void resetSendState() {
        // Ends the combo: the next send is reported as sendType 1, the next touch can start a new
        // countdown, and the counter is hidden.
        hasSentOnce = false;
        dismissing = false;
        if (this.giftWallViewListener != null) {
            giftWallViewListener.onGiftReset();
        }
        resetGiftCount();
        giftNumView.setVisibility(View.GONE);
    }

    public void initPresenter() {
        // The controller is created once, but gifts are reloaded on every call; they arrive
        // through setGiftWallData.
        if (presenter == null) {
            presenter = new FmGiftWallController(this);
        }
        presenter.loadGifts();
    }

    public void setData(FmGiftModel data) {
        // A null gift is ignored. The animation is requested only when the gift has an animation
        // URL.
        if (data == null) {
            return;
        }
        if (this.launchGiftListener != null) {
            if (!TextUtils.isEmpty(data.gift_anim_url)) {
                launchGiftListener.playGiftAnimation(true, data.gift_anim_url);
            }
        }
        this.giftModel = data;

        this.titleView.setText(this.giftModel.title);
        ImageLoader2.loadImage(this.giftModel.gift_url, foregroundView,
                R.color.transparent, iconWidth, iconHeight);
        ImageLoader2.loadImage(this.giftModel.gift_icon, backgroundView,
                R.color.transparent, iconWidth, iconHeight);
        // balanceView shows the gift's price, the same gold value that sendGift compares with the
        // account balance.
        this.balanceView.setText(String.valueOf(this.giftModel.gold));

    }

    /**
     * Null until setData runs; sendGift returns without sending while it is null.
     */
    private FmGiftModel giftModel = null;

    private DismissCountdownRunnable dismissRunnable;
    private RepeatSendRunnable repeatRunnable;
    /**
     * Set by cancelRepeat and cleared by startCountdown; both runnables read it to end their
     * chains.
     */
    private boolean stopped = false;
    /**
     * Ticks left in the dismiss chain, counted down by DismissCountdownRunnable.
     */
    private int countdown = 60;
    private boolean hasSentOnce = false;
    private boolean dismissing = false;
    /**
     * Raw balance string from the last GiftItem event; empty until the first one arrives.
     */
    private String balanceValue = "";// 余额
    /**
     * Sends in the current combo; zeroed by visibility changes, unregisterEvents and
     * resetSendState.
     */
    private int giftCount = 0;

    /**
     * Sends at once and then every 100 ms, about ten gifts per second of holding; each run resets
     * the countdown so the combo stays alive.
     */
    private class RepeatSendRunnable implements Runnable {
        @Override
        public void run() {
            resetCountdown();
            sendGift();

            // Reposts itself every 100 ms until removed by stopSending or cancelRepeat; it stops
            // once cancelRepeat has run, including from within sendGift.
            if (stopped) {
                return;
            }
            postDelayed(this, 100);

        }
    }

    private class DismissCountdownRunnable implements Runnable {
        @Override
        public void run() {
            // After cancelRepeat the chain ends by resetting the combo; removeCallbacks drops any
            // other queued copy of this runnable.
            if (stopped) {
                resetSendState();
                removeCallbacks(dismissRunnable);
                return;
            }

            // The check uses the value before the decrement: from 60 the chain reposts 60 times
            // and resets on the 61st run, about 3 s after the last resetCountdown.
            if (countdown-- <= 0) {
                resetSendState();
                return;
            }
            postDelayed(this, 50);
        }
    }

    private GiftWallViewListener giftWallViewListener = null;

    public void setGiftWallViewListener(GiftWallViewListener listener) {
        giftWallViewListener = listener;
    }

    public void showWall() {
        this.setVisibility(View.VISIBLE);

        // Loaded once and reused; onShow fires as the animation starts, not when it ends.
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(getContext(), com.cyvozo.gift.R.anim.push_bottom_in);
        }

        startAnimation(showAnimation);
        if (giftWallViewListener != null) {
            giftWallViewListener.onShow();
        }
    }

    private Animation showAnimation;

    public void dismissWall(boolean playAnim) {
        // With playAnim, hideWall runs only when the slide-out ends, and nothing happens if the
        // wall is already hidden; without it, hiding is immediate.
        if (playAnim) {
            playHideAnimation();
        } else {
            hideWall();
        }
    }

    private void hideWall() {
        // The animated and immediate dismiss paths and onChargeFailed all end here, so repeat
        // sending stops whenever the wall is hidden through them.
        this.cancelRepeat();// 停止发送
        this.setVisibility(View.GONE);
        if (giftWallViewListener != null) {
            giftWallViewListener.onHide();
        }
    }

    private void playHideAnimation() {
        if (!isWallShown()) {
            return;
        }
        // The end listener is attached once when the animation is first loaded, and later calls
        // reuse both.
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(getContext(), com.cyvozo.gift.R.anim.push_bottom_out);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideWall();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        startAnimation(hideAnimation);
    }

    public boolean isWallShown() {
        return this.getVisibility() == View.VISIBLE;
    }

    /**
     * Host callbacks for visibility, sending, the end of a combo (onGiftReset), long press, the
     * charge button and failed balance checks.
     */
    public interface GiftWallViewListener {
        void onShow();

        void onHide();

        void onGiftSend(GiftModel item, int sendType);

        void onGiftStopped(GiftModel item);

        void onGiftReset();

        void onGiftLongPress(GiftModel item);

        void onChargeClick();

        void onPayFailed();
    }

    public void onEventMainThread(GiftWallFirstFlagEvent event) {
        // 更新充值状态
        if (chargeTextView == null) {
            return;
        }
        // isFirst of 1 or 2 selects the first-charge tip; any other value selects the ordinary
        // charge tip.
        if (event.isFirst == 1 || event.isFirst == 2) {
            chargeTextView.setText(AppContext.getString(com.cyvozo.gift.R.string.first_charge_tip));
        } else {
            chargeTextView.setText(AppContext.getString(com.cyvozo.gift.R.string.charge_charge_tip));
        }

    }

    public void onEventMainThread(GiftItem event) {
        // Receives the GiftItem that this view's own account fetches post; an empty name keeps the
        // old balance.
        if (TextUtils.isEmpty(event.name) || accountBalanceView == null) {
            return;
        } else {
            balanceValue = event.name;
            // Formatting affects only the display; balanceValue keeps the unformatted string for
            // sendGift.
            String value = formatAmount(Double.parseDouble(event.name));
            accountBalanceView.setText(value);
        }
    }

    public void onEventMainThread(GiftWallTextEvent event) {
        // Re-fetches the account and posts it back as a GiftItem, which the handler above turns
        // into the shown balance.
        ServiceLocator.getInstance().getService(UserInfoService.class).getAccount().subscribe(new DefaultSubscriber("") {
            @Override
            public void onNext(Object o) {
                handleAccountResult((UserAccountResultModel) o);
            }

            public void handleAccountResult(UserAccountResultModel data) {
                super.onNext(data);
                if (data != null && data.account != null) {
                    GiftItem acc = new GiftItem(String.valueOf(data.account.gold),
                            String.valueOf(data.account.silver), data.account.point);
                    EventBus.getDefault().post(acc);
                }
            }
        });
    }

    public void onEventMainThread(AccountRefreshEvent event) {
        // Handles an account refresh the same way as GiftWallTextEvent.
        ServiceLocator.getInstance().getService(UserInfoService.class).getAccount().subscribe(new DefaultSubscriber("") {
            @Override
            public void onNext(Object o) {
                handleAccountResult((UserAccountResultModel) o);
            }

            public void handleAccountResult(UserAccountResultModel data) {
                super.onNext(data);
                if (data != null && data.account != null) {
                    GiftItem acc = new GiftItem(String.valueOf(data.account.gold),
                            String.valueOf(data.account.silver), data.account.point);
                    EventBus.getDefault().post(acc);
                }
            }
        });
    }

    public void onEventMainThread(BalanceNotEnoughEvent event) {
        // A failed balance check reported elsewhere is handled like a local one: the listener is
        // told and the wall hides at once.
        onChargeFailed();
    }

    private void onChargeFailed() {
        if (giftWallViewListener != null) {
            giftWallViewListener.onPayFailed();
        }
        hideWall();
    }

    /**
     * 格式化数字
     */
    protected String formatAmount(double amount) {
        // Fractions are dropped, not rounded: 99999 gives "99999", 4567890 gives "456万", 150000000
        // gives "1.5亿", 5e10 gives "500亿", and 9.99e10 or more gives "999+亿".
        String ans = null;
        if (amount < 100000) {
            ans = String.valueOf((int) amount);
        } else if (amount >= 100000 && amount < 1000000) {// 12.2万
            // "###.0" always keeps one decimal and DOWN truncates, so 199999 gives "19.9万", never
            // "20.0万".
            DecimalFormat df = new DecimalFormat("###.0");
            df.setRoundingMode(RoundingMode.DOWN);
            ans = df.format(amount / 10000) + "万";

        } else if (amount >= 1000000 && amount < yiThreshold) { // 123万
            ans = (int) (amount / 10000) + "万";
        } else if (amount >= yiThreshold && amount < (yiThreshold * 100)) { // 12.3亿
            DecimalFormat df = new DecimalFormat("###.0");
            df.setRoundingMode(RoundingMode.DOWN);
            ans = df.format(amount / yiThreshold) + "亿";
        } else if (amount < (yiThreshold * 999)) {// 123亿
            ans = (int) (amount / yiThreshold) + "亿";
        } else { // 大于999亿
            ans = "999+" + "亿";
        }
        return ans;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_charge) {
            // The charge click is dropped when ClickUtils rejects it.
            if (!ClickUtils.isValidClick(v)) {
                return;
            }
            if (giftWallViewListener != null) {
                giftWallViewListener.onChargeClick();// 充值
            }
            // The wall slides out after the charge callback.
            playHideAnimation();
        } else if (id == R.id.lay_gift_wall) {
        } else {
        }
    }

    @Override
    public void setGiftWallData(List<FmGiftModel> gifts) {
        // An empty list keeps the current gift, and only the first gift of a list is shown.
        if (CollectionUtils.isEmpty(gifts)) {
            return;
        }
        setData(gifts.get(0));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This also runs when an ancestor's visibility changes, so any show or hide zeroes the
        // count; the xN label stays until resetSendState hides it.
        resetGiftCount();
    }
}
