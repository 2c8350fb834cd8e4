/*
 * Shows a sliding banner for a repeated gift: the gift name, its icon (static or animated WebP)
 * and an "xN" count. startGift or showStaticGift binds the models and slides the banner in from
 * the left. appendGift queues further combo steps in pendingGifts, and each step shown updates the
 * count, replays a scale pulse and restarts a two-second timer. When the timer fires, the banner
 * slides out and hideGift clears the binding and notifies the listener. The working flag, the
 * queue and one Handler on the creating thread coordinate these steps.
 */
package com.quavatro.cyvozo.business.fmroom.gift.continuegift.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.delegate.continuegift.callback.ContinueGiftListener;
import com.cyvozo.gift.delegate.continuegift.entity.ContinueGiftModel;
import com.cyvozo.gift.delegate.continuegift.entity.GiftResourceExtraModel;
import com.cyvozo.gift.delegate.continuegift.ui.ContinueGiftDisplay;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.fmroom.dialog.user_info.view.FMUserInfoDialog;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class ContinueGiftView extends RelativeLayout implements View.OnClickListener, ContinueGiftDisplay {
    /**
     * Idle time before the slide-out starts; each new combo step restarts it, so the banner stays
     * 2000 ms after the latest step.
     */
    private static final long RESET_DELAY = 2000;
    /**
     * Delay after startGift before playNext clears the working flag and takes the next queued
     * step.
     */
    private static final long WAIT_TILL_EXIT = 1000;
    /**
     * FIFO of combo steps waiting to be shown: appendGift offers at the tail and every consumer
     * polls from the head.
     */
    private LinkedList<ContinueGiftModel> pendingGifts = new LinkedList<>();
    private GiftModel gift;
    private UserModel user;
    private AnimatorSet slideOutAnimator = null;
    private ContinueGiftListener callback;
    private Handler handler = new Handler();
    /**
     * Id of the last bound sender; hideGift leaves it unchanged, so isCurrentSender keeps matching
     * until a new bind or setCurrentSenderid overwrites it.
     */
    public int senderId = 0;
    /**
     * True during the first second after startGift and while a count pulse runs; while true,
     * appendGift only queues, and playNext or the pulse end picks the step up.
     */
    private boolean working = false;
    private TextView giftInfoText;
    private SimpleDraweeView giftImage;
    private TextView giftCountText;
    /**
     * Natural width of the banner, used as the off-screen offset for both slide-in and slide-out.
     */
    private int widthContainer;
    private AnimatorSet timesScaleAniSet;
    private View giftLayout;
    private GiftResourceModel giftResource;

    /**
     * Always removed before it is reposted, so reposting moves the deadline instead of adding a
     * second slide-out.
     */
    private Runnable fadeOutRunnable = () -> {
        startFadeOutAnimator();
    };

    /**
     * The listener is set only by this constructor; hideGift calls it when the slide-out ends.
     */
    public ContinueGiftView(Context context, ContinueGiftListener callback) {
        super(context);
        this.callback = callback;
        setupView();
    }

    public ContinueGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
        inflate();
        initView();
    }

    protected void inflate() {
        LayoutInflater.from(getContext()).inflate(R.layout.fm_continue_gift, this);
    }

    protected void initView() {
        // Hidden until a gift is bound; isShowing reads this visibility.
        this.setVisibility(INVISIBLE);
        giftLayout = findViewById(R.id.lay_container);
        giftLayout.setOnClickListener(this);
        giftInfoText = (TextView) findViewById(R.id.txt_gift_info);
        giftImage = (SimpleDraweeView) findViewById(R.id.img_gift_icon);
        giftImage.setVisibility(INVISIBLE);
        giftCountText = (TextView) findViewById(R.id.txt_gift_num);
        // The count uses a digit typeface loaded from the app assets through TypefaceService.
        giftCountText.setTypeface(ServiceLocator.getInstance().getService(TypefaceService.class).loadTypeface(getContext().getAssets(), "DINNextW1GNum-BoldItalic.ttf"));
        initTimesAnimator();
    }

    private void initTimesAnimator() {
        // Pulse for the count: 1.0 to 1.5 and back to 1.0 on both axes in 320 ms, so the text ends
        // at its normal size.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.5f, 1.f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.5f, 1.f);
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(giftCountText, pvhX, pvhY);
        animator1.setDuration(320);
        timesScaleAniSet = new AnimatorSet();
        timesScaleAniSet.play(animator1);
        // This listener turns each pulse into the step that drains pendingGifts, one item per
        // pulse.
        timesScaleAniSet.addListener(new QueueListener(this));
    }

    private void startFadeOutAnimator() {
        // Zero MeasureSpecs are UNSPECIFIED, so the banner is measured at its wrap-content width;
        // for example, 300 px gives a move from 0 to -300.
        measure(0, 0);
        widthContainer = giftLayout.getMeasuredWidth();
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(giftLayout, View.TRANSLATION_X, 0, -widthContainer);
        translateAnimator.setDuration(600);
        translateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator alphaAniamtor = ObjectAnimator.ofFloat(giftLayout, View.ALPHA, 1f, 0f);
        alphaAniamtor.setDuration(600);
        slideOutAnimator = new AnimatorSet();
        // When the slide-out ends, HideListener calls hideGift; retrieveVisibility removes this
        // listener when it cancels the slide-out.
        slideOutAnimator.addListener(new HideListener(this));
        slideOutAnimator.play(translateAnimator).with(alphaAniamtor);
        slideOutAnimator.start();
    }

    private void bindGiftWithUser(GiftModel gift, GiftResourceModel giftResourceModel, UserModel user, int continueTime) {
        this.gift = gift;
        this.user = user;
        // A null user keeps the previous senderId.
        if (user != null)
            senderId = user.id;
        giftResource = giftResourceModel;
        bindGiftResource(gift, giftResourceModel, continueTime);
    }

    private void bindGiftResource(GiftModel gift, GiftResourceModel res, int continueTime) {
        String gifName = gift.ec;
        // An empty name leaves the previous text in place.
        if (!TextUtils.isEmpty(gifName)) {
            giftInfoText.setText(gifName);
        }
        giftImage.setVisibility(VISIBLE);
        setContinueTime(continueTime);
        // The static picture is loaded first at 28x28; an animated WebP may replace it below.
        ImageLoader2.loadImage(res.pic, giftImage, 0, 28, 28);
        giftImage.setTag(R.id.img_gift_icon, null);
        GiftResourceExtraModel model = GiftResourceExtraModel.parseEffectModel(res.extra);
        // Only extra data of type 2 with a WebP URL switches to an auto-playing Fresco controller,
        // and the tag records that URL; otherwise the tag is cleared.
        if (model != null && model.webp_url != null && model.type == 2) {
            String urlString = model.webp_url;
            Uri uri = Uri.parse(urlString);
            // The static load above clears the tag, so the animated controller is applied again
            // over the static picture.
            if (!TextUtils.isEmpty((String) giftImage.getTag(R.id.img_gift_icon)) && giftImage.getTag(R.id.img_gift_icon).equals(urlString)) {

            } else {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
                giftImage.setController(controller);
            }
            giftImage.setTag(R.id.img_gift_icon, urlString);
        } else {
            giftImage.setTag(R.id.img_gift_icon, null);
        }
    }

    @Override
    public boolean isGiftOwner(UserModel user) {
        // Id 0 never counts as an owner, and nothing matches once hideGift or clearQueue has
        // cleared the user.
        if (user == null || user.id == 0 || this.user == null)
            return false;
        return user.id == this.user.id;
    }

    @Override
    public boolean isCurrentSender(UserModel sender) {
        if (sender == null)
            return false;
        // Compares with senderId rather than the bound user, so the result can differ from
        // isGiftOwner after hideGift or setCurrentSenderid.
        return sender.id == senderId;
    }

    private void setContinueTime(int time) {
        giftCountText.setText("x" + time);
    }

    @Override
    public void startGift(GiftModel gift, GiftResourceModel giftResourceModel, UserModel user, int continueTime) {
        // Counts below 1 are shown as x1; for example, 0 or -3 give x1, and 5 gives x5.
        int realContinueTime = continueTime < 1 ? 1 : continueTime;
        setVisibility(VISIBLE);
        // Hidden here and shown again by bindGiftResource once the new picture is requested.
        giftImage.setVisibility(INVISIBLE);
        bindGiftWithUser(gift, giftResourceModel, user, realContinueTime);
        measure(0, 0);
        widthContainer = giftLayout.getMeasuredWidth();
        // Passing true makes the end of the slide-in poll the queue instead of scheduling its own
        // hide.
        boolean giftRes = true;
        startFadeInAnimator(giftRes);
        working = true;
        // The slide-in lasts 700 ms, so this 1000 ms callback runs after it ends and then clears
        // working.
        handler.postDelayed(() -> {
            playNext();
        }, WAIT_TILL_EXIT);
        handler.removeCallbacks(fadeOutRunnable);
        // For example, a gift started at t=0 with no further steps begins its slide-out at 2000
        // ms, and hideGift runs at 2600 ms.
        handler.postDelayed(fadeOutRunnable, RESET_DELAY);
    }

    /**
     * Clears working even when the queue is empty, which lets a later appendGift show its step at
     * once.
     */
    private void playNext() {
        working = false;
        if (!pendingGifts.isEmpty()) {
            showNextGift(pendingGifts.poll());
        }
    }

    @Override
    public void showStaticGift(GiftModel gift, GiftResourceModel giftResourceModel, UserModel user) {
        setVisibility(VISIBLE);
        // A static gift always shows x1 and uses neither the queue nor the fade-out runnable; the
        // end of its slide-in calls hideDelayed instead.
        bindGiftWithUser(gift, giftResourceModel, user, 1);
        measure(0, 0);
        widthContainer = giftLayout.getMeasuredWidth();
        boolean giftRes = false;
        startFadeInAnimator(giftRes);
        // With gift cleared, the non-null gift tests in updateIfChanged fail for a later step, so
        // it rebinds only if the resource ids differ.
        this.gift = null;
    }

    private void startFadeInAnimator(boolean giftRes) {
        giftLayout.setAlpha(0F);
        ObjectAnimator translateIn = ObjectAnimator.ofFloat(giftLayout, View.TRANSLATION_X, -widthContainer, 0);
        translateIn.setDuration(700);
        translateIn.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator alphaStartAnimator = ObjectAnimator.ofFloat(giftLayout, View.ALPHA, 0F, 1F);
        alphaStartAnimator.setDuration(700);
        // Both animators run together for 700 ms: position from -widthContainer to 0, and alpha
        // from 0 to 1.
        AnimatorSet dialogSet = new AnimatorSet();
        dialogSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A combo banner drains one queued step when its slide-in ends; a static banner
                // schedules its slide-out.
                if (giftRes) {
                    if (!pendingGifts.isEmpty()) {
                        showNextGift(pendingGifts.poll());
                    }
                } else {
                    hideDelayed();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        dialogSet.play(translateIn).with(alphaStartAnimator);
        dialogSet.start();
    }

    private void hideDelayed() {
        // Posted through the view rather than handler, so removing fadeOutRunnable or clearing
        // handler does not cancel this slide-out.
        postDelayed(() -> {
            startFadeOutAnimator();
        }, RESET_DELAY);
    }


    /**
     * Called when the slide-out animation has ended.
     */
    @Override
    public void hideGift() {
        // Unbinds gift and user but keeps senderId and the queue.
        this.gift = null;
        this.user = null;
        setVisibility(INVISIBLE);
        handler.removeCallbacks(fadeOutRunnable);
        // Tells the listener the slot is free and the banner has finished.
        callback.setBusy(false);
        callback.onFinish();
    }

    @Override
    public boolean isShowing() {
        // True from startGift, showStaticGift or showNextGift until hideGift, including while the
        // slide-out runs.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setCurrentSenderid(int senderId) {
        this.senderId = senderId;
    }


    @Override
    public void clearQueue() {
        // Running animations and the pending slide-out timer are left as they are.
        this.user = null;
        this.gift = null;
        if (null != pendingGifts)
            pendingGifts.clear();
    }

    /**
     * Holds the view through a WeakReference; if the view has been collected by the time the
     * slide-out ends, hideGift is skipped.
     */
    private static class HideListener implements Animator.AnimatorListener {

        private final WeakReference<ContinueGiftView> ref;

        HideListener(ContinueGiftView view) {
            ref = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ContinueGiftView view = ref.get();
            if (view != null) {
                view.hideGift();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * As an inner class, it also reads the outer view's handler and pendingGifts directly, besides
     * its weak reference.
     */
    private class QueueListener implements Animator.AnimatorListener {
        private final WeakReference<ContinueGiftView> ref;

        QueueListener(ContinueGiftView view) {
            this.ref = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            ContinueGiftView view = ref.get();
            if (view != null) {
                view.working = true;
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            final ContinueGiftView view = ref.get();
            if (view != null) {
                view.working = false;
                // Posting defers showNextGift until this callback returns, because showNextGift
                // restarts this same AnimatorSet. Android also calls onAnimationEnd after cancel,
                // so the cancel in resetTimer posts a poll too.
                handler.post(() -> {
                    if (!view.pendingGifts.isEmpty()) {
                        view.showNextGift(pendingGifts.poll());
                    }
                });

            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    @Override
    public void appendGift(GiftModel gift, GiftResourceModel giftResourceModel, int seqCount) {
        // Read before offer, so only the step that makes the queue non-empty may show at once;
        // later steps wait for a pulse or the slide-in to drain them.
        boolean isQueueEmpty = pendingGifts.isEmpty();
        // Stops the pending slide-out; showNextGift reposts it when the step is shown.
        handler.removeCallbacks(fadeOutRunnable);
        ContinueGiftModel model = new ContinueGiftModel();
        model.giftModel = gift;
        model.giftResourceModel = giftResourceModel;
        model.seq = seqCount;
        pendingGifts.offer(model);
        IKLog.info("%s: onceMore, seq: %s", "ContinueGiftView", model.seq);
        if (isQueueEmpty) {
            // A running slide-out is cancelled without its HideListener, and the banner is put
            // back in place, so the slot stays bound to the current gift.
            retrieveVisibility();
            // For example, during a pulse working is true, so the step stays queued until
            // QueueListener's end callback shows it.
            if (!working) {
                showNextGift(pendingGifts.poll());
            }
        }
    }

    private void retrieveVisibility() {
        // Only a running slide-out is undone; once it has ended, hideGift has already run.
        if (slideOutAnimator != null && slideOutAnimator.isRunning()) {
            slideOutAnimator.removeAllListeners();
            slideOutAnimator.cancel();
            giftLayout.setTranslationX(0f);
            giftLayout.setAlpha(1f);
        }
    }

    private void showNextGift(ContinueGiftModel model) {
        /**{@link QueueListener#onAnimationEnd } calls showNextGift() again
         * for the next queued gift*/
        updateIfChanged(model.giftModel, model.giftResourceModel, model.seq);
        setVisibility(VISIBLE);
        handler.removeCallbacks(fadeOutRunnable);
        // Sets the count and replays the pulse, whose listener then drains the next queued step.
        resetTimer(model.seq);
        handler.postDelayed(fadeOutRunnable, RESET_DELAY);
    }

    private void resetTimer(int seq) {
        setContinueTime(seq);
        // Cancelling first makes start replay the pulse from scale 1.0.
        if (timesScaleAniSet.isRunning())
            timesScaleAniSet.cancel();
        timesScaleAniSet.start();
    }

    private void updateIfChanged(GiftModel gift, GiftResourceModel model, int seq) {
        // The third test covers the first, so the banner rebinds whenever both the new and the
        // current gift are set, or both resources are set with different ids; otherwise only the
        // count and the pulse change.
        if ((gift != null && this.gift != null && gift.id != this.gift.id)
            || (model != null && this.giftResource != null
            && model.id != this.giftResource.id)
            || (gift != null && this.gift != null)) {
            this.gift = gift;
            bindGiftResource(gift, model, seq);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Drops fadeOutRunnable, the delayed playNext and any posted queue polls; running
            // animators and the hide posted through the view are not affected.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lay_container) { //点击头像，显示用户信息的dialog
            openUserInfoDialog();
        }
    }

    private void openUserInfoDialog() {
        // No dialog opens without a bound user (for example after hideGift or clearQueue) or
        // without a current live room.
        if (user == null) {
            return;
        }
        LiveModel liveModel = RoomManager.ins().currentLive;
        if (liveModel == null) {
            return;
        }
        FMUserInfoDialog dialog = new FMUserInfoDialog(getContext());
        dialog.setUserData(user, liveModel, false, null, 6);
        dialog.show();
    }
}
