/*
 * A frame layout that shows a send button, a circular countdown bar and a heart animation for
 * sending one gift again and again. show() starts a countdown that ticks on the UI thread. A long
 * press starts a repeating send loop that keeps refilling the countdown, and releasing the button
 * ends that loop. When the countdown runs out, the end is reported and the hearts are cleared.
 * Every event passes through ListenerProxy, which calls the optional external listener and updates
 * the shared ContinueGiftGuide store. GuideHolder listens to that same store to show the guide's
 * count and level until the view detaches.
 */
package com.cyvozo.gift.giftwall.factory.giftwall.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.R;
import com.cyvozo.gift.continuegiftguide.domain.ContinueGiftGuide;
import com.cyvozo.gift.continuegiftguide.domain.LevelConfigLoader;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.tips.GiftTipPopups;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.quavatro.cyvozo.base.utils.store.Pair2;
import com.quavatro.cyvozo.base.utils.store.Store;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

public class ContinueSendView extends FrameLayout {
    private LinearLayout heartContainer;
    private GiftContinueHeartView heartView;
    private CountDownProgressBar progressBar;
    private Button sendButton;
    private GiftModel gift;
    private CountDownTask countTask;
    private HeartbeatTask heartTask;
    /**
     * Set by stopCountDown and cleared by startCountDown; CountDownTask reads it on its next tick
     * to end its loop.
     */
    private boolean stopped = false;
    private final GuideHolder guideHolder = new GuideHolder();
    private final ListenerProxy listenerProxy = new ListenerProxy();
    /**
     * Ticks left in the countdown. CountDownTask lowers it by one every 50 ms, so a full count of
     * 100 lasts about five seconds. The heartbeat and touch handlers set it back to 100 to keep
     * the bar full.
     */
    private int countdown = 100;

    public ContinueSendView(Context context) {
        super(context);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.refactor_layout_giftwall_continue, this, true);
        this.sendButton = findViewById(R.id.gift_btn_continue_send);
        this.guideHolder.bindViews();
        this.heartContainer = findViewById(R.id.gift_continue_heart_container);
        this.progressBar = findViewById(R.id.gift_progres_continue_view);
        this.sendButton.setOnClickListener(this::onSendClick);
        // The touch listener returns false, so the button still runs its own click and long-click
        // handling after it.
        this.sendButton.setOnTouchListener(this::onSendTouch);
        this.sendButton.setOnLongClickListener(this::onSendLongClick);
        this.countTask = new CountDownTask();
        this.heartTask = new HeartbeatTask();
    }

    /**
     * show() must have run first, because it creates the heartView that the animation starts on.
     */
    private void onSendClick(View v) {
        if (gift != null) {
            listenerProxy.onSendSuccess(gift);
            heartView.startAnim(gift);
        }
    }

    private boolean onSendTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Any release or cancel, after a short tap or a long press, refills the countdown, stops
        // the heartbeat loop and reports onSendClick.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resetCountdown();
            stopSend();
        }
        return false;
    }

    /**
     * Returning true consumes the long press, so no click follows the release. The heartbeat then
     * sends repeatedly until the finger lifts.
     */
    private boolean onSendLongClick(View v) {
        listenerProxy.onSendLongClick(gift);
        startHeartbeat();
        return true;
    }

    /**
     * Uses the same countTask instance each time; any copy still queued is removed before it is
     * posted again, so only one countdown runs.
     */
    public void startCountDown() {
        resetCountdown();
        // Cleared so that the first tick does not take the stopped branch and end at once.
        stopped = false;
        try {
            removeCallbacks(countTask);
            post(countTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts heartTask without first removing a queued copy, so stopping relies on stopSend or
     * stopCountDown to remove it.
     */
    public void startHeartbeat() {
        resetCountdown();
        post(heartTask);
    }

    private void stopSend() {
        if (heartTask != null) {
            removeCallbacks(heartTask);
        }
        listenerProxy.onSendClick(gift);
    }

    /**
     * Only the heartbeat is removed here. The countdown task stays queued, and on its next tick it
     * sees stopped, reports onCountdownEnd and clears the hearts.
     */
    public void stopCountDown() {
        stopped = true;
        if (heartTask != null) {
            removeCallbacks(heartTask);
        }
        clearHeartViews();
    }

    public void resetCountdown() {
        countdown = 100;
    }

    public void setContinueSendListener(ContinueSendListener listener) {
        this.listenerProxy.listener = listener;
    }

    /**
     * Stores the gift and hides the view, which stays hidden until show() is called.
     */
    public void showGift(GiftModel gift, boolean countdown) {
        this.gift = gift;
        hide();
    }

    public void hide() {
        stopCountDown();
        sendButton.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        this.setVisibility(GONE);
    }

    public void setGift(GiftModel gift) {
        this.gift = gift;
    }

    /**
     * The heart view is replaced before startCountDown, so the countdown's end clears the new
     * heart. The tip call casts the context, so this view must live in an Activity.
     */
    public void show() {
        sendButton.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
        removeHeartViews();
        addHeartView();
        startCountDown();
        GiftTipPopups.showContinueGiftTip(progressBar, (Activity) getContext());
    }

    private void addHeartView() {
        heartView = new GiftContinueHeartView(getContext());
        heartContainer.addView(heartView);
    }

    private void removeHeartViews() {
        if (heartContainer != null) {
            heartContainer.removeAllViews();
        }
    }

    public void clearHeartViews() {
        if (heartView != null) {
            heartView.stop();
            removeHeartViews();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.d("ContinueSendView", "onVisibilityChanged: " + visibility + ", view = " + changedView);
        ContinueGiftGuide.store.dispatch2(
                new Pair2(ContinueGiftGuide.Actions.Reset)
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the store listener so the store stops calling into a detached view.
        this.guideHolder.unsubscribe();
    }

    /**
     * Reposts itself every 50 ms on this view's handler until stopped is set or the count reaches
     * zero.
     */
    private class CountDownTask implements Runnable {

        @Override
        public void run() {
            try {
                if (stopped) {
                    listenerProxy.onCountdownEnd();
                    clearHeartViews();
                    removeCallbacks(countTask);
                    return;
                }

                // Post-decrement: the first tick draws 100 (a full ring) and the hundredth draws
                // 1. The next tick reads 0 and ends, so a full countdown takes 101 runs.
                int current = countdown--;
                if (current <= 0) {
                    listenerProxy.onCountdownEnd();
                    clearHeartViews();
                    return;
                }

                progressBar.setCurrentValue(current);
                progressBar.invalidate();

                // Reposting this same instance keeps a single chain, which startCountDown's
                // removeCallbacks can cancel.
                postDelayed(this, 50);
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }
    }

    /**
     * Every 100 ms it refills the countdown, sends the gift once and animates a heart, looping
     * until stopSend or stopCountDown removes it.
     */
    private class HeartbeatTask implements Runnable {
        @Override
        public void run() {
            resetCountdown();
            if (gift != null) {
                listenerProxy.onSendSuccess(gift);
                heartView.startAnim(gift);
            }
            postDelayed(this, 100);
        }
    }

    /**
     * Forwards each event to the external listener when one is set, and also updates the
     * ContinueGiftGuide store on end and success events.
     */
    class ListenerProxy implements ContinueSendListener {
        ContinueSendListener listener;

        @Override
        public void onCountdownEnd() {
            if (listener != null) listener.onCountdownEnd();
            ContinueGiftGuide.store.dispatch2(
                    new Pair2(ContinueGiftGuide.Actions.Reset)
            );
        }

        @Override
        public void onSendSuccess(GiftModel giftModel) {
            if (listener != null) listener.onSendSuccess(giftModel);
            // giftModel must not be null here, since its id is read; both callers check gift
            // before calling.
            ContinueGiftGuide.store.dispatch2(
                    new Pair2(ContinueGiftGuide.Actions.SendSuccess, giftModel.id)
            );
        }

        @Override
        public void onSendClick(GiftModel giftModel) {
            if (listener != null) listener.onSendClick(giftModel);
        }

        @Override
        public void onSendLongClick(GiftModel giftModel) {
            if (listener != null) listener.onSendLongClick(giftModel);
        }
    }

    /**
     * Binds the guide views and keeps them in step with the ContinueGiftGuide store through a
     * listener that lives until onDetachedFromWindow.
     */
    class GuideHolder {

        Runnable unsubscriber;
        TextView countView;
        TextView levelView;
        View guideContainer;

        void bindViews() {
            this.guideContainer = findViewById(R.id.continue_gift_guide_container);
            this.countView = findViewById(R.id.continue_gift_guide_count);
            // Deferred with post so the gradient is not built during construction, when the view's
            // measured height is still zero.
            this.countView.post(this::refreshCount);
            this.levelView = findViewById(R.id.continue_gift_guide_level);
            this.levelView.post(this::refreshLevel);

            Store store = ContinueGiftGuide.store;
            // addListener returns the Runnable that unsubscribes; it is kept for unsubscribe().
            this.unsubscriber = store.addListener(() -> applyStore(store));

            new LevelConfigLoader(store).start();
        }

        private void refreshCount() {
            applyGradient(countView);
            applyFont(countView);
        }

        private void refreshLevel() {
            applyFont(levelView);
        }

        private Typeface createTypeface() {
            TypefaceService typefaceService = ServiceLocator.getInstance().getService(TypefaceService.class);
            // Prefers the typeface already registered under that key, and otherwise loads the font
            // file from the assets.
            return typefaceService.getTypeface("feed_user_home_time_ttf") != null ? typefaceService.getTypeface("feed_user_home_time_ttf") : typefaceService.loadTypeface(getContext().getAssets(), "DINNextW1GNum-BoldItalic.ttf");
        }

        private void applyFont(TextView countView) {
            Typeface typeface = createTypeface();
            // If no typeface is found, the text keeps its current typeface and only redraws.
            if (typeface != null) countView.setTypeface(typeface, Typeface.BOLD);
            countView.invalidate();
        }

        private void applyGradient(TextView countView) {
            // A vertical gradient from the top to the measured height, running from color_2 at the
            // top to color_1 at the bottom and repeating past that height.
            LinearGradient shader = new LinearGradient(
                    0, 0, 0,
                    countView.getMeasuredHeight(),
                    ContextCompat.getColor(getContext(), R.color.business_ft_gift_color_2),
                    ContextCompat.getColor(getContext(), R.color.business_ft_gift_color_1),
                    Shader.TileMode.REPEAT
            );

            countView.getPaint().setShader(shader);
            countView.invalidate();
        }

        private void applyStore(Store store) {
            this.updateGuide((ContinueGiftGuide.State) store.getState());
        }

        @SuppressLint("SetTextI18n")
        void updateGuide(ContinueGiftGuide.State state) {
            // The guide hides when it is inactive or this view is not visible.
            if (!state.isValid() || ContinueSendView.this.getVisibility() != VISIBLE) {
                guideContainer.setVisibility(GONE);
                countView.setText(""); // clear
                levelView.setText(""); // clear
                return;
            }

            guideContainer.setVisibility(VISIBLE);

            // For example, count 3 with level 10 shows "3" then "/10". With level 0, only "3"
            // shows and the level view is hidden.
            if (state.level > 0) {
                countView.setText("" + state.count);
                levelView.setVisibility(VISIBLE);
                levelView.setText("/" + state.level);
            } else {
                countView.setText("" + state.count);
                levelView.setVisibility(GONE);
            }
        }

        void unsubscribe() {
            // Does nothing if no listener was stored by bindViews.
            if (this.unsubscriber != null) this.unsubscriber.run();
        }
    }

    /**
     * onSendClick arrives on every release of the button, and onSendLongClick arrives when a long
     * press starts, possibly with a null gift.
     */
    public interface ContinueSendListener {
        //连送活动结束
        void onCountdownEnd();

        //连送接口回调
        void onSendSuccess(GiftModel giftModel);

        void onSendClick(GiftModel giftModel);

        void onSendLongClick(GiftModel giftModel);
    }
}
