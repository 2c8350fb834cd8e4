/*
 * Shows one sender's combo gift in a multi-live room as a name, an icon and a "×N" count that pops
 * in with a scale animation. startGift binds the sender and gift, plays the show animation, and
 * then plays the first queued count. appendGift queues later counts, and each end of the scale
 * animator plays the next queued one. Every play re-arms a 1300 ms hide task that fades the view
 * out, and the fade's end calls hideGift, which clears the state and tells the controller it is no
 * longer busy and is finished.
 */
package com.cyvozo.gift.delegate.continuegift.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.R;
import com.cyvozo.gift.delegate.continuegift.callback.ContinueGiftListener;
import com.cyvozo.gift.delegate.continuegift.entity.ContinueGiftModel;
import com.cyvozo.gift.delegate.continuegift.entity.GiftResourceExtraModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 连送礼物
 */
public class MultiLiveGiftView extends CustomBaseViewRelative implements View.OnClickListener, ContinueGiftDisplay {
    private SimpleDraweeView backgroundView;
    private RelativeLayout continueNumLayout;
    private TextView giftInfoText;
    private SimpleDraweeView giftIcon;

    private TextView timesText;
    private TextView logText;
    private TextView logShadowText;
    private TextView timesShadowText;

    private GiftModel giftModel;
    private GiftResourceModel resourceModel;
    private UserModel user;

    /**
     * Combo steps waiting to be shown, first in first out; startGift and appendGift add to it, and
     * the show animation's end and the scale animator's end take from it.
     */
    private LinkedList<ContinueGiftModel> queue = new LinkedList<ContinueGiftModel>();
    private ContinueGiftListener controller;
    /**
     * True while scaleAnimator is running; appendGift checks it so it does not start a step over
     * one still animating.
     */
    private boolean animating = false;

    private AnimatorSet scaleAnimator;
    private AnimationSet fadeAnimation = null;
    private Handler handler = new Handler();
    /**
     * Survives hideGift and clearQueue, which only null user, so isCurrentSender still matches the
     * last sender after the view hides.
     */
    public int currentSenderId = 0;

    // Fades the view out once the combo display has timed out
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            fadeOut();
        }
    };

    /**
     * Parsed from the gift resource's extra data in loadGiftIcon; it decides whether an animated
     * webp replaces the static icon.
     */
    private GiftResourceExtraModel extraModel;

    public MultiLiveGiftView(Context context) {
        super(context);
    }

    public MultiLiveGiftView(Context context, ContinueGiftListener controller) {
        super(context);
        this.controller = controller;
    }

    public MultiLiveGiftView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_multi_live_room_gift;
    }

    @Override
    protected void initViews() {
        // The view starts hidden; startGift or showStaticGift make it visible.
        this.setVisibility(INVISIBLE);
        backgroundView = (SimpleDraweeView) findViewById(R.id.continue_info_background);
        ImageLoader2.loadResource(backgroundView, R.drawable.continue_gift_bg);

        continueNumLayout = (RelativeLayout) findViewById(R.id.continue_num);
        giftInfoText = (TextView) findViewById(R.id.txt_gift_info);

        giftIcon = (SimpleDraweeView) findViewById(R.id.img_gift_icon);
        giftIcon.setVisibility(INVISIBLE);

        timesText = (TextView) findViewById(R.id.txt_times);
        logText = (TextView) findViewById(R.id.txt_log);
        logShadowText = (TextView) findViewById(R.id.txt_log_shadow);
        timesShadowText = (TextView) findViewById(R.id.txt_times_shadow);

        final TypefaceService typefaceService = ServiceLocator.getInstance().getService(TypefaceService.class);
        Typeface mCustomTypeFace = null;
        // Prefers the typeface the service already holds under this key, and otherwise loads the
        // bundled font from assets.
        if (typefaceService.getTypeface("feed_user_home_time_ttf") != null) {
            mCustomTypeFace = typefaceService.getTypeface("feed_user_home_time_ttf");
        } else {
            mCustomTypeFace = typefaceService.loadTypeface(getContext().getAssets(), "DINNextW1GNum-BoldItalic.ttf");
        }

        timesText.setTypeface(mCustomTypeFace);
        logText.setTypeface(mCustomTypeFace);
        logShadowText.setTypeface(mCustomTypeFace);
        timesShadowText.setTypeface(mCustomTypeFace);

        // Measuring with unspecified specs gives the text views a measured height before layout,
        // which the gradients below use for their height.
        continueNumLayout.measure(0, 0);
        Shader mShader = new LinearGradient(0, 0, 0, timesText.getMeasuredHeight(), ContextCompat
                .getColor(getContext(), R.color.business_ft_gift_color_2), ContextCompat.getColor(getContext(), R.color
                .business_ft_gift_color_1), Shader.TileMode.REPEAT);
        Shader logShader = new LinearGradient(0, 0, 0, logText.getMeasuredHeight(), ContextCompat.getColor(getContext(),
                R.color.business_ft_gift_color_2), ContextCompat.getColor(getContext(), R.color.business_ft_gift_color_1),
                Shader.TileMode.REPEAT);
        // Only the main count and "×" texts get the vertical gradient, from color_2 at the top to
        // color_1 at the bottom; the shadow copies keep their plain paint.
        timesText.getPaint().setShader(mShader);
        logText.getPaint().setShader(logShader);
    }

    /**
     * Stores the gift, sender and resource, fills the sender's nickname and loads the icon.
     * currentSenderId changes only when a user is given.
     */
    private void bindGift(GiftModel giftModel, GiftResourceModel giftResourceModel, UserModel user) {
        this.giftModel = giftModel;
        this.user = user;
        if (user != null) {
            this.currentSenderId = user.id;
        }

        this.resourceModel = giftResourceModel;
        this.giftInfoText.setText(user.nick);
        loadGiftIcon(giftModel, giftResourceModel);
    }

    /**
     * First loads the static picture at 44×44. If the extra data is type 2 with a webp url, it
     * then sets an auto-playing Fresco controller for that url. In every other case the tag is
     * left null.
     */
    private void loadGiftIcon(GiftModel giftModel, GiftResourceModel giftResourceModel) {
        giftIcon.setVisibility(VISIBLE);
        int iconSize = 44;

        com.quavatro.cyvozo.mechanism.image.ImageLoader2.loadImage(giftResourceModel.pic, giftIcon, 0, iconSize, iconSize);
        giftIcon.setTag(R.id.img_gift_icon, null);

        this.extraModel = GiftResourceExtraModel.parseEffectModel(giftResourceModel.extra);
        if (this.extraModel != null && this.extraModel.webp_url != null) {
            if (this.extraModel.type == 2) {
                String url = this.extraModel.webp_url;
                Uri uri = Uri.parse(url);

                // The tag holds the url last applied; the static load above clears it, so the
                // animated webp controller is applied again over the static picture.
                if (TextUtils.isEmpty((String) giftIcon.getTag(R.id.img_gift_icon)) || !giftIcon.getTag(R.id
                        .img_gift_icon).equals(url)) {
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations
                            (true).build();
                    giftIcon.setController(controller);
                }

                giftIcon.setTag(R.id.img_gift_icon, url);
            } else {
                giftIcon.setTag(R.id.img_gift_icon, null);
            }
        } else {
            giftIcon.setTag(R.id.img_gift_icon, null);
        }
    }

    /**
     * False when either side is missing or the target's id is 0; otherwise true only when the ids
     * match the bound sender.
     */
    @Override
    public boolean isGiftOwner(UserModel target) {
        if (target == null || target.id == 0 || user == null) {
            return false;
        }

        return target.id == user.id;
    }

    /**
     * Compares against currentSenderId, not the bound user, so it can still be true after
     * hideGift.
     */
    @Override
    public boolean isCurrentSender(UserModel user) {
        if (user == null) return false;
        return user.id == currentSenderId;
    }

    private void setContinueTime(int seq) {
        logText.setText("×");
        timesText.setText(String.valueOf(seq));

        logShadowText.setText("×");
        timesShadowText.setText(String.valueOf(seq));
    }

    /**
     * Opens a new run: counts below 1 become 1, so seq 0 shows "×1". The texts are cleared and a
     * fresh scale animator is built before the step is queued. The show animation then plays the
     * first step.
     */
    @Override
    public void startGift(GiftModel giftModel, GiftResourceModel giftResource, UserModel user, int seq) {
        seq = seq < 1 ? 1 : seq;
        setVisibility(VISIBLE);

        this.logText.setText("");
        this.timesText.setText("");
        this.logShadowText.setText("");
        this.timesShadowText.setText("");
        this.giftIcon.setVisibility(INVISIBLE);

        // bindGift makes the icon visible again after it was hidden above, once the new picture is
        // requested.
        bindGift(giftModel, giftResource, user);
        prepareEnterAnimation();

        ContinueGiftModel cgModel = new ContinueGiftModel();
        cgModel.giftModel = giftModel;
        cgModel.giftResourceModel = giftResource;
        cgModel.seq = seq;

        queue.offer(cgModel);

        IKLog.info("start", "seq:" + cgModel.seq);
        animateShow(true);
    }

    /**
     * Shows the sender and gift without a count and without the scale animator, then fades out
     * 1300 ms after the show animation ends.
     */
    @Override
    public void showStaticGift(GiftModel giftModel, GiftResourceModel giftResource, UserModel user) {
        setVisibility(VISIBLE);
        this.timesText.setText("");
        this.timesShadowText.setText("");

        bindGift(giftModel, giftResource, user);
        animateShow(false);

        // Clearing giftModel makes refreshGift's gift-id comparison false until a new gift is
        // bound.
        this.giftModel = null;
    }

    /**
     * Each run needs its own animator, since playSendAnim starts whichever scaleAnimator is
     * current, and the attached listener is what drains the queue.
     */
    private void prepareEnterAnimation() {
        buildScaleAnimator(continueNumLayout);
        this.scaleAnimator.addListener(new QueueAnimatorListener(this));
    }

    /**
     * Marks the controller busy when the show animation starts. For a combo run, the animation's
     * end plays the first queued step with the longer first-step delay; for a static gift, it
     * schedules the fade.
     */
    private void animateShow(final boolean isStartGift) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.continue_gift_show);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                controller.setBusy(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isStartGift) {
                    if (!queue.isEmpty()) {
                        playSendAnim(queue.poll(), true);
                    }
                } else {
                    scheduleHide();
                }
            }
        });
        this.startAnimation(animation);
    }

    /**
     * Posted on the view itself rather than on handler, so hideGift's and playSendAnim's
     * removeCallbacks on hideTask do not cancel it.
     */
    private void scheduleHide() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeOut();
            }
        }, 1300);
    }

    /**
     * The alpha goes from 1 to 0 over the business_integer_240 resource duration, and hideGift
     * runs when it ends.
     */
    private void fadeOut() {
        int fadeTime = getResources().getInteger(R.integer.business_integer_240);
        fadeAnimation = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.addAnimation(alpha);
        alpha.setAnimationListener(new HideAnimationListener(this));
        fadeAnimation.setDuration(fadeTime);
        this.startAnimation(fadeAnimation);
    }

    /**
     * Resets the view and releases the controller. This is reached from the end of the fade, so it
     * is the normal end of every run.
     */
    @Override
    public void hideGift() {
        giftModel = null;
        user = null;
        this.setVisibility(INVISIBLE);
        handler.removeCallbacks(hideTask);

        controller.setBusy(false);
        controller.onFinish();
    }

    /**
     * Drops pending steps and the bound gift and sender without hiding the view or calling the
     * controller.
     */
    @Override
    public void clearQueue() {
        user = null;
        giftModel = null;
        if (queue != null) {
            queue.clear();
        }
    }

    /**
     * Shows one step. The count text and the scale animation both wait business_integer_360 for
     * the first step and business_integer_200 for later ones, so the number appears as the pop
     * starts. hideTask is removed and posted again 1300 ms out, so the view stays up while steps
     * keep arriving.
     */
    private void playSendAnim(final ContinueGiftModel cgModel, boolean isFirst) {
        IKLog.info("playSendAnim", "seq:" + cgModel.seq + ";isFirst=" + isFirst);

        refreshGift(cgModel.giftModel, cgModel.giftResourceModel);

        resetTexts();
        this.setVisibility(VISIBLE);

        handler.removeCallbacks(hideTask);
        if (isFirst) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setContinueTime(cgModel.seq);
                }
            }, this.getResources().getInteger(R.integer.business_integer_360));
            scaleAnimator.setStartDelay(this.getResources().getInteger(R.integer.business_integer_360));
            scaleAnimator.start();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setContinueTime(cgModel.seq);
                }
            }, this.getResources().getInteger(R.integer.business_integer_200));
            scaleAnimator.setStartDelay(this.getResources().getInteger(R.integer.business_integer_200));
            scaleAnimator.start();
        }

        handler.postDelayed(hideTask, 1300);
    }

    private void resetTexts() {
        this.logText.setText("");
        this.timesText.setText("");
        this.logShadowText.setText("");
        this.timesShadowText.setText("");
    }

    /**
     * Queues a further count. Only when the queue was empty does it cancel a running fade and play
     * the step now, and even then only if no scale animation is in progress. Otherwise the
     * animator's end listener plays it later.
     */
    @Override
    public void appendGift(GiftModel giftModel, GiftResourceModel giftResource, int seq) {
        // This is checked before the offer: a non-empty queue means a step is already waiting to
        // be played by the listener.
        boolean empty = queue.isEmpty();
        ContinueGiftModel cgModel = new ContinueGiftModel();
        cgModel.giftModel = giftModel;
        cgModel.giftResourceModel = giftResource;
        cgModel.seq = seq;
        queue.offer(cgModel);

        IKLog.info("onceMore", "seq:" + cgModel.seq);

        if (empty) {
            cancelFadeAnimation();
            if (!animating) {
                playSendAnim(queue.poll(), false);
            }
        }
    }

    @Override
    public boolean isShowing() {
        return this.getVisibility() == VISIBLE;
    }

    @Override
    public void setCurrentSenderid(int currentSenderId) {
        this.currentSenderId = currentSenderId;
    }

    @Override
    public void onClick(View paramView) {

    }

    /**
     * Cancels only when the fade is the animation currently on this view, so another animation is
     * left alone.
     */
    private void cancelFadeAnimation() {
        if (this.fadeAnimation != null && this.fadeAnimation == getAnimation()) {
            this.fadeAnimation.cancel();
        }
    }


    /**
     * Reloads the icon only when both gifts are known and their ids differ, for example 5 then 7,
     * or when both resources are known and their ids differ. A null on either side skips the
     * reload. resourceModel keeps the value from bindGift.
     */
    private void refreshGift(GiftModel giftModel, GiftResourceModel giftResource) {
        // 礼物id变了，刷新资源；礼物资源变了，刷新图片资源
        if ((giftModel != null && this.giftModel != null && giftModel.id != this.giftModel.id) || (giftResource !=
                null && resourceModel != null && giftResource.id != resourceModel.id)) {
            this.giftModel = giftModel;
            loadGiftIcon(giftModel, giftResource);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Drops the pending hideTask and delayed count updates posted on handler; scheduleHide's
     * runnable goes through the view's own queue instead.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.handler != null) this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * X and Y scale run 2.5 → 0.8 → 1.3 → 1.0 with deceleration over business_integer_360, while
     * alpha fades in over business_integer_120. After the X scale finishes, X scale is held at 1.0
     * for business_integer_240. This lengthens the set, so the end listener waits that long before
     * the next queued step.
     */
    private void buildScaleAnimator(View target) {
        scaleAnimator = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 2.5f, 0.8f, 1.3f, 1.0f);
        scaleX.setInterpolator(new DecelerateInterpolator());
        scaleX.setDuration(getResources().getInteger(R.integer.business_integer_360));
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 2.5f, 0.8f, 1.3f, 1.0f);
        scaleY.setInterpolator(new DecelerateInterpolator());
        scaleY.setDuration(getResources().getInteger(R.integer.business_integer_360));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.f, 1.0f);
        alpha.setInterpolator(new DecelerateInterpolator());

        alpha.setDuration((getResources().getInteger(R.integer.business_integer_120)));
        ObjectAnimator translateX = ObjectAnimator.ofFloat(target, View.SCALE_X, 1.0f, 1.0f);
        translateX.setInterpolator(new DecelerateInterpolator());

        translateX.setDuration((getResources().getInteger(R.integer.business_integer_240)));

        scaleAnimator.play(scaleX).with(scaleY).with(alpha);
        scaleAnimator.play(translateX).after(scaleX);
    }

    /**
     * Calls hideGift on the view when the fade alpha ends, if the weakly held view is still
     * reachable.
     */
    private class HideAnimationListener implements Animation.AnimationListener {

        private final WeakReference<MultiLiveGiftView> viewRef;

        HideAnimationListener(MultiLiveGiftView nMultiLiveGiftView) {
            this.viewRef = new WeakReference(nMultiLiveGiftView);
        }

        @Override
        public void onAnimationEnd(Animation paramAnimation) {
            MultiLiveGiftView view = this.viewRef.get();
            if (view != null) {
                view.hideGift();
            }
        }

        @Override
        public void onAnimationRepeat(Animation paramAnimation) {
        }

        @Override
        public void onAnimationStart(Animation paramAnimation) {

        }
    }

    /**
     * Keeps the animating flag in step with the scale animator and, on each end, plays the next
     * queued step with the shorter delay.
     */
    private class QueueAnimatorListener implements Animator.AnimatorListener {

        private final WeakReference<MultiLiveGiftView> viewRef;

        QueueAnimatorListener(MultiLiveGiftView nMultiLiveGiftView) {
            this.viewRef = new WeakReference(nMultiLiveGiftView);
        }

        @Override
        public void onAnimationCancel(Animator paramAnimator) {
        }

        /**
         * The flag is cleared before the next step starts, so appendGift calls in between can play
         * directly if the queue is empty.
         */
        @Override
        public void onAnimationEnd(Animator paramAnimator) {
            MultiLiveGiftView ols = this.viewRef.get();
            if (ols != null) {
                ols.animating = false;
                if (!ols.queue.isEmpty()) ols.playSendAnim(queue.poll(), false);
            }
        }

        @Override
        public void onAnimationRepeat(Animator paramAnimator) {
        }

        @Override
        public void onAnimationStart(Animator paramAnimator) {
            MultiLiveGiftView ols = this.viewRef.get();
            if (ols != null) {
                ols.animating = true;
            }
        }
    }
}
