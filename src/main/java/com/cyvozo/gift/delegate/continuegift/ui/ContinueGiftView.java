/*
 * Shows one repeat-gift banner: the sender's portrait and nick, the gift picture or animated webp,
 * and a "×N" count that pops in with an optional SVGA guide effect. startGift binds the sender and
 * gift, builds the pop animator, queues the first count and slides the banner in from the left;
 * when the slide ends, that first queued count is played. appendGift queues further counts, and
 * they play one at a time as each pop animation ends, so counts never overlap. Each played count
 * restarts a 3200 ms timer whose fade-out ends in hideGift, which clears the bound sender and
 * releases the listener. The Handler is tied to the thread that built the view, and
 * onDetachedFromWindow drops everything posted to it.
 */
package com.cyvozo.gift.delegate.continuegift.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.R;
import com.cyvozo.gift.bitmap.BarrageImageUtils;
import com.cyvozo.gift.continuegiftguide.domain.ContinueGiftGuide;
import com.cyvozo.gift.delegate.continuegift.callback.ContinueGiftListener;
import com.cyvozo.gift.delegate.continuegift.entity.ContinueGiftModel;
import com.cyvozo.gift.delegate.continuegift.entity.GiftResourceExtraModel;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftModel;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.functional.Optional;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 礼物连送模块
 * <p>
 * <p>
 * 流程说明 :
 * 1)连送礼物按照seq显示连送数量，seq至少为1;
 * 2)无新消息时约3s后礼物渐隐消失；
 * 3)连送消息进入等待队列，按顺序逐条播放。
 */
public class ContinueGiftView extends RelativeLayout implements View.OnClickListener, ContinueGiftDisplay {

    /**
     * Id of the sender last bound or set through setCurrentSenderid. Unlike currentSender it
     * survives hideGift and clearQueue, and its default 0 makes isCurrentSender true for a user
     * with id 0 before any sender is bound.
     */
    public int senderId = 0;
    /**
     * True from the moment a loaded guide effect starts until its single loop finishes. When a
     * later count has no guide, a running effect is stopped only if this is set.
     */
    private boolean guidePlaying;
    /**
     * Receives setBusy(true) when a slide-in starts, and setBusy(false) plus onFinish from
     * hideGift. It is null with the attribute-set constructor, so those signals are then skipped.
     */
    private ContinueGiftListener listener;//提供给外面回调
    private SimpleDraweeView backgroundView;
    private SimpleDraweeView creatorIconView;
    private TextView giftInfoText;
    private TextView giftDescText;
    private SimpleDraweeView giftIconView;
    private RelativeLayout continueNumLayout;
    private TextView continueTimesText;
    private TextView logText;
    private SVGAImageView guideSvgView;

    /**
     * 当前正在使用，同uid/giftid不构成替换关系，仅做承载意义
     */

    private LinkedList<ContinueGiftModel> pendingGifts = new LinkedList<ContinueGiftModel>();
    /**
     * Sender of the banner on screen. hideGift and clearQueue clear it, so afterwards isGiftOwner
     * and the portrait click both see null.
     */
    private UserModel currentSender;
    /**
     * Gift last drawn. updateGiftIfChanged redraws only when both this and the incoming gift are
     * non-null or the resource ids differ, so clearing this field limits later redraws.
     */
    private GiftModel currentGift;
    private GiftResourceModel currentResource;

    /**
     * Set by WeakAnimatorListener while the count pop animation runs. While it is true, appendGift
     * leaves a new entry in the queue instead of playing it.
     */
    private boolean isAnimating = false;
    /**
     * Kept so cancelFadeOut can check that the view's running animation is this fade before
     * cancelling it.
     */
    private AnimationSet fadeOutAnimation = null;

    /**
     * Pop animation of the count layout, rebuilt by every startGift. Its end plays one queued
     * count, and that is what keeps counts strictly one after another.
     */
    private AnimatorSet scaleAnimator;

    /**
     * Created without a Looper argument, so it posts to the thread that constructed the view.
     */
    private Handler handler = new Handler();

    /**
     * Stored as one instance so removeCallbacks in playGiftAnim and hideGift matches the posted
     * one. Each played count removes and reposts it, which gives a 3200 ms idle timeout.
     */
    private Runnable hideRunnable = () -> onAutoHide();


    /**
     * Layout-inflation constructor. No listener is set, so the busy and finish callbacks are
     * skipped.
     */
    public ContinueGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The listener is stored before init, so it is in place before any gift is shown.
     */
    public ContinueGiftView(Context context, ContinueGiftListener listener) {
        super(context);
        this.listener = listener;
        init();
    }

    private void init() {
        inflateLayout();
        bindViews();
    }

    /**
     * Protected so a subclass can inflate another layout; unless bindViews is overridden too, that
     * layout must provide the same ids.
     */
    protected void inflateLayout() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_continue_gift, this);
    }

    /**
     * Starts the banner invisible until a gift arrives. For the count digits a cached typeface is
     * preferred; otherwise the asset font is loaded.
     */
    protected void bindViews() {
        setVisibility(View.INVISIBLE);
        backgroundView = this.findViewById(R.id.continue_info_background);
        ImageLoader2.loadResource(backgroundView, R.drawable.continue_gift_bg);

        continueNumLayout = findViewById(R.id.continue_num);

        creatorIconView = findViewById(R.id.img_creator_icon);
        creatorIconView.setOnClickListener(this);
        giftInfoText = findViewById(R.id.txt_gift_info);
        giftDescText = findViewById(R.id.txt_gift_desc);
        giftIconView = findViewById(R.id.img_gift_icon);
        giftIconView.setVisibility(View.INVISIBLE);

        continueTimesText = findViewById(R.id.txt_times);
        logText = findViewById(R.id.txt_log);

        guideSvgView = findViewById(R.id.continue_gift_guide_effect_svga);

        Typeface typeFace2 = null;
        TypefaceService t = ServiceLocator.getInstance().getService(TypefaceService.class);
        if (t.getTypeface("feed_user_home_time_ttf") != null)
            typeFace2 = t.getTypeface("feed_user_home_time_ttf");
        else
            typeFace2 = t.loadTypeface(getContext().getAssets(), "DINNextW1GNum-BoldItalic.ttf");

        continueTimesText.setTypeface(typeFace2);
        logText.setTypeface(typeFace2);

        // Measuring with spec 0 (unspecified) gives the text views a measured height before
        // layout, and the gradients below use that height as their end y.
        continueNumLayout.measure(0, 0);

        // Vertical two-colour gradient from the top to the measured text height, repeated beyond
        // it, painted into the digits and the × sign.
        Shader shader = new LinearGradient(0, 0, 0, continueTimesText.getMeasuredHeight(), ContextCompat.getColor(getContext(), R.color.business_ft_gift_color_2), ContextCompat.getColor(getContext(), R.color.business_ft_gift_color_1), Shader.TileMode.REPEAT);
        Shader shader2 = new LinearGradient(0, 0, 0, logText.getMeasuredHeight(), ContextCompat.getColor(getContext(), R.color.business_ft_gift_color_2), ContextCompat.getColor(getContext(), R.color.business_ft_gift_color_1), Shader.TileMode.REPEAT);
        continueTimesText.getPaint().setShader(shader);
        logText.getPaint().setShader(shader2);
    }


    /**
     * Stores the gift, resource and sender and draws the head of the banner. The sender must be
     * non-null, because its portrait, gender and nick are read directly.
     */
    private void bindGift(GiftModel currentGift, GiftResourceModel currentResource, UserModel currentSender) {
        this.currentGift = currentGift;
        this.currentSender = currentSender;
        if (currentSender != null) {
            this.senderId = currentSender.id;
        }

        this.currentResource = currentResource;

        // The portrait path is resolved for a 100×100 size and loaded through the small image
        // cache.
        final String creatorPicPath = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(this.currentSender.portrait, 100, 100);
        ImageLoader2.loadImage(creatorIconView, creatorPicPath, ImageRequest.CacheChoice.SMALL);
        // 根据性别显示昵称颜色
        if (this.currentSender.gender == 0) {
            giftInfoText.setTextColor(getContext().getResources().getColor(R.color.gift_continue_sender_girl));
        } else {
            giftInfoText.setTextColor(getContext().getResources().getColor(R.color.gift_continue_sender_boy));
        }
        giftInfoText.setText(this.currentSender.nick);
        showGiftContent(currentGift, currentResource);
    }

    /**
     * Draws the description and the gift picture. An empty ec falls back to the formatted
     * send-gift string with the gift name; otherwise text starting with the send word loses its
     * first character, and text longer than 8 characters is cut, e.g. a 10-character text becomes
     * its first 8 plus "...", while exactly 8 is kept whole.
     */
    private void showGiftContent(GiftModel currentGift, GiftResourceModel currentResource) {
        String txtGiftDesc = currentGift.ec;
        if (StringUtils.isEmpty(txtGiftDesc)) {
            giftDescText.setText(BarrageImageUtils.formatString(getContext(), R.string.live_contine_send_gift, currentGift.gift_name));
        } else {
            if (txtGiftDesc.startsWith(AppContext.getString(R.string.gift_send))) {
                txtGiftDesc = txtGiftDesc.substring(1);
            }

            String giftContent = (txtGiftDesc.length() > 8) ? txtGiftDesc.substring(0, 8) + "..." : txtGiftDesc;
            giftDescText.setText(giftContent);
        }
        // The static picture is always loaded first at 44×44; an animated webp below swaps in its
        // own controller.
        giftIconView.setVisibility(View.VISIBLE);
        com.quavatro.cyvozo.mechanism.image.ImageLoader2.loadImage(currentResource.pic, giftIconView, 0, 44, 44);
        giftIconView.setTag(R.id.img_gift_icon, null);

        // Only an extra with type 2 and a webp URL switches to an auto-playing animated
        // controller. A missing extra, another type or no URL keeps the static picture and clears
        // the tag.
        GiftResourceExtraModel extra = GiftResourceExtraModel.parseEffectModel(currentResource.extra);
        if (extra != null && extra.webp_url != null && extra.type == 2) {
            String webp_url = extra.webp_url;
            Uri uri = Uri.parse(webp_url);
            // The tag holds the last webp URL; the static load above clears it, so the animated
            // webp controller is applied again over the static picture.
            if (TextUtils.isEmpty((String) giftIconView.getTag(R.id.img_gift_icon)) || !giftIconView.getTag(R.id.img_gift_icon).equals(webp_url)) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .build();
                giftIconView.setController(controller);
            }
            giftIconView.setTag(R.id.img_gift_icon, webp_url);
        } else {
            giftIconView.setTag(R.id.img_gift_icon, null);
        }
    }

    /**
     * True only when the user has a nonzero id equal to the sender currently bound; after hideGift
     * or clearQueue it is false for every user.
     */
    @Override
    public boolean isGiftOwner(UserModel user) {
        if (user == null || user.id == 0 || currentSender == null) {
            return false;
        } else if (user.id == currentSender.id) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares against senderId rather than the bound sender, so it keeps matching after the
     * banner hides, until another sender is bound or set.
     */
    @Override
    public boolean isCurrentSender(UserModel user) {
        if (user == null) {
            return false;
        }
        if (user.id == senderId) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 连送数字
     */
    private void setContinueTime(int time) {
        // The × sign and the number sit in two text views, so both carry the gradient shader set
        // in bindViews.
        logText.setText("×");
        continueTimesText.setText(time + "");

    }

    /**
     * Starts a fresh banner, and a seq below 1 is shown as 1, e.g. 0 or -3 becomes 1. The count
     * text is blanked and the gift icon hidden until they are redrawn. The pop animator is built
     * before the slide starts, because the slide's end plays the queued entry through
     * scheduleCount, which starts it.
     */
    @Override
    public void startGift(GiftModel giftModel, GiftResourceModel giftResourceModel, UserModel sender, int seq) {
        int num = seq;
        if (num < 1) num = 1;//至少保证是1的连送
        setVisibility(View.VISIBLE);

        logText.setText("");
        continueTimesText.setText("");
        giftIconView.setVisibility(INVISIBLE);

        //首先或者显示连送数据
        bindGift(giftModel, giftResourceModel, sender);
        startCountdown();
        //构建下一个要显示的数据
        ContinueGiftModel model = new ContinueGiftModel();
        model.giftModel = giftModel;
        model.giftResourceModel = giftResourceModel;
        model.seq = num;
        //加入等待消息队列
        pendingGifts.offer(model);
        IKLog.verbose("%s: start seq: %s", ContinueGiftView.class.getSimpleName(), model.seq);
        //动画滑入
        slideAnimate(true);
    }

    /**
     * Shows a gift without a count. It slides in with refreshSeq false, so the slide's end only
     * schedules a fade-out and takes nothing from the queue.
     */
    @Override
    public void showStaticGift(
            GiftModel giftModel, GiftResourceModel giftResourceModel, UserModel sender
    ) {
        setVisibility(VISIBLE);
        continueTimesText.setText("");
        //首先或者显示连送数据
        bindGift(giftModel, giftResourceModel, sender);
        //动画滑入
        slideAnimate(false);
        // Clearing currentGift right after binding means a following updateGiftIfChanged redraws
        // only if the resource id differs from the one bound here.
        currentGift = null;
    }

    /**
     * Rebuilds the pop animator and attaches the listener that plays queued counts; each new
     * AnimatorSet gets exactly one such listener.
     */
    private void startCountdown() {
        playPopAnimation(continueNumLayout);
        scaleAnimator.addListener(new WeakAnimatorListener(this));
    }

    /**
     * 出场动画
     * 从屏幕左侧外滑入到原位置
     */
    private void slideAnimate(boolean refreshSeq) {
        // Slides from one banner width left of its place to x 0 in 240 ms. If the view has no
        // width yet, start and end are both 0 and the banner simply appears.
        ValueAnimator animator = ValueAnimator.ofFloat(-this.getWidth(), 0);
        animator.setDuration(240);
        animator.addUpdateListener((animation) -> onSlideUpdate(animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.setBusy(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The finish step is posted to the handler, so it runs after this callback returns
                // and is dropped if the view detaches first.
                handler.post(() -> onSlideFinished(refreshSeq));
            }

            private void onSlideFinished(boolean refreshSeq) {
                // With refreshSeq, the first queued count is played as the first of its run, which
                // uses the longer delay in scheduleCount; an empty queue returns without playing
                // anything.
                if (refreshSeq) {
                    //刷新seq显示
                    if (pendingGifts == null || pendingGifts.isEmpty()) {
                        return;
                    }
                    playGiftAnim(pendingGifts.poll(), true);
                } else {
                    //3秒等待
                    scheduleFadeOut();
                }
            }
        });
        animator.start();
    }

    private void onSlideUpdate(ValueAnimator animator) {
        final Float translation = (Float) animator.getAnimatedValue();
        ContinueGiftView.this.setX(translation);
    }

    /**
     * Posted through the view rather than the handler field, so it is a separate 3200 ms timer
     * that removing hideRunnable does not affect.
     */
    private void scheduleFadeOut() {
        postDelayed(() -> onFadeOutTimeout(), 3200);
    }

    private void onFadeOutTimeout() {
        this.startFadeOut();
    }

    //退出
    private void startFadeOut() {
        // Fades alpha from 1 to 0 over the integer-resource duration. The listener sits on the
        // inner alpha animation and calls hideGift when that animation ends.
        int outAnimTime = getResources().getInteger(R.integer.business_integer_240);
        fadeOutAnimation = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.addAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new WeakAnimationListener(this));
        fadeOutAnimation.setDuration(outAnimTime);
        this.startAnimation(fadeOutAnimation);
    }

    /**
     * Clears the bound gift and sender and hides the view, but leaves queued entries in place; the
     * listener is then told it is no longer busy and has finished.
     */
    @Override
    public void hideGift() {
        currentGift = null;
        currentSender = null;
        setVisibility(View.INVISIBLE);
        handler.removeCallbacks(hideRunnable);
        //释放队列
        if (listener != null) {
            listener.setBusy(false);
            listener.onFinish();
        }
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setCurrentSenderid(int id) {
        senderId = id;
    }

    /**
     * Drops queued counts and the bound sender and gift, without hiding the view or removing
     * timers already posted.
     */
    @Override
    public void clearQueue() {
        currentSender = null;
        currentGift = null;
        if (pendingGifts != null)
            pendingGifts.clear();
    }

    /**
     * 核心更新控件等操作
     */
    private void playGiftAnim(ContinueGiftModel gift, boolean needSlide) {
        // Plays one queued count: it redraws the gift if needed, shows the view and schedules the
        // digit change and pop. It then restarts the 3200 ms auto-hide, so each new count extends
        // how long the banner stays up.
        IKLog.info("%s: playSendAnim, seq: %s, isFirst: %s", ContinueGiftView.class.getSimpleName(), gift.seq, needSlide);
        //检测是否变更类型
        this.updateGiftIfChanged(gift.giftModel, gift.giftResourceModel);

        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(VISIBLE);
        }

        handler.removeCallbacks(hideRunnable);
        scheduleCount(needSlide, gift.seq);
        handler.postDelayed(hideRunnable, 3200);
    }

    /**
     * 数字更新安排
     */
    private void scheduleCount(boolean isFirst, int num) {
        // The first count of a run waits for the longer integer resource and later counts for the
        // shorter one. A running pop is cancelled and restarted with the same start delay, so the
        // pop and the digit change land together.
        if (isFirst) {
            final int timesChangedTime = getResources().getInteger(R.integer.business_integer_360);
            handler.postDelayed(() -> updateCountAndGuide(num), timesChangedTime);
            if (scaleAnimator != null) {
                if (scaleAnimator.isRunning()) {
                    scaleAnimator.cancel();
                }
                scaleAnimator.setStartDelay(timesChangedTime);
                scaleAnimator.start();
            }
        } else {
            final int timesChangedTime = getResources().getInteger(R.integer.business_integer_200);
            handler.postDelayed(() -> refreshCountAndGuide(num), timesChangedTime);
            if (scaleAnimator != null) {
                if (scaleAnimator.isRunning()) {
                    scaleAnimator.cancel();
                }
                scaleAnimator.setStartDelay(timesChangedTime);
                scaleAnimator.start();
            }
        }
    }

    /**
     * Sets the digits for the count, then starts the guide effect if one loaded for that number;
     * refreshCountAndGuide below follows the same steps.
     */
    private void updateCountAndGuide(int num) {
        this.setContinueTime(num);
        loadGuide(num, new RunnableConsumer() {
            @Override
            public void accept(Optional<Runnable> r) {
                r.ifPresent(Runnable::run);
            }
        });
    }

    private void refreshCountAndGuide(int num) {
        this.setContinueTime(num);
        loadGuide(num, new RunnableConsumer() {
            @Override
            public void accept(Optional<Runnable> r) {
                r.ifPresent(Runnable::run);
            }
        });
    }

    /**
     * Asks ContinueGiftGuide for an SVGA matching the count. Each branch of onLoaded calls the
     * consumer once, with either a runnable that starts the effect or empty.
     */
    private void loadGuide(int num, RunnableConsumer runnableConsumer) {
        ContinueGiftGuide.loadSvga(num, new ContinueGiftGuide.GuideCallback() {
            @Override
            public void onLoaded(SVGAVideoEntity effectNumber) {
                if (guideSvgView == null) {
                    if (runnableConsumer != null) {
                        runnableConsumer.accept(Optional.empty());
                    }
                    return;
                }
                // A loaded effect is set to play a single loop and left stopped; it starts only
                // when the consumer runs the runnable it is handed.
                if (effectNumber != null) {
                    guideSvgView.stopAnimation();
                    guideSvgView.setVisibility(VISIBLE);
                    guideSvgView.setVideoItem(effectNumber);
                    guideSvgView.setLoops(1);
                    guideSvgView.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {

                        }

                        @Override
                        public void onFinished() {
                            guidePlaying = false;
                        }

                        @Override
                        public void onStep(int i, double v) {

                        }

                        @Override
                        public void onRepeat() {
                        }
                    });
                    if (runnableConsumer != null) {
                        runnableConsumer.accept(Optional.of(() -> startGuideEffect())); //指引
                    }
                } else {
                    // When there is no effect for this count, a guide still playing is stopped
                    // with its frame cleared, so it does not stay over the new number.
                    if (guidePlaying) {
                        guideSvgView.stopAnimation(true);
                    }
                    if (runnableConsumer != null) {
                        // 不做处理
                        runnableConsumer.accept(Optional.empty());
                    }
                }
            }

            private void startGuideEffect() {
                guideSvgView.setVisibility(View.VISIBLE);
                guideSvgView.startAnimation();
                guidePlaying = true;
            }
        });
    }

    /**
     * Runs when hideRunnable fires 3200 ms after the last played count.
     */
    private void onAutoHide() {
        startFadeOut();
    }

    /**
     * 构建动画/添加消息等操作
     */
    @Override
    public void appendGift(GiftModel giftModel, GiftResourceModel giftResourceModel, int num) {
        //判断是否正在显示，没在显示，入队即显示
        boolean needSlide = pendingGifts.isEmpty();
        //构建下一个要显示的数据
        ContinueGiftModel model = new ContinueGiftModel();
        // needSlide is true when the queue was empty before this entry. In that case any fade in
        // progress is cancelled, and if no pop is running the entry plays at once with the shorter
        // delay; otherwise it waits for the running pop to end. num is queued as given, and unlike
        // in startGift it is not raised to 1.
        model.giftModel = giftModel;
        model.giftResourceModel = giftResourceModel;
        model.seq = num;
        //加入等待消息队列
        pendingGifts.offer(model);
        IKLog.info("%s: onceMore, seq: %s", ContinueGiftView.class.getSimpleName(), model.seq);
        //如果正在片尾动画消失，则取消，并直接展示该消息
        if (needSlide) {
            //取消渐隐动画
            cancelFadeOut();
            //取消完之后播放显示动画
            if (!isAnimating) playGiftAnim(pendingGifts.poll(), false);
        }
    }

    /**
     * Cancels only while the fade set is still the view's current animation, so a finished or
     * replaced fade is left alone.
     */
    private void cancelFadeOut() {
        if (fadeOutAnimation != null && fadeOutAnimation == this.getAnimation()) {
            fadeOutAnimation.cancel();
        }
    }

    /**
     * Holds the view weakly and flips isAnimating around the pop animation. When the pop ends, one
     * queued count is played, and its scheduleCount restarts the same pop, so the queue drains one
     * entry per pop.
     */
    private class WeakAnimatorListener implements Animator.AnimatorListener {
        private final WeakReference<ContinueGiftView> ref;

        WeakAnimatorListener(ContinueGiftView view) {
            ref = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            ContinueGiftView view = ref.get();
            if (view != null) {
                view.isAnimating = true;
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ContinueGiftView view = ref.get();
            if (view != null) {
                view.isAnimating = false;
                // Posting runs the next count after this end callback returns, outside the
                // animator's own end dispatch.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!view.pendingGifts.isEmpty()) {
                            view.playGiftAnim(pendingGifts.poll(), false);
                        }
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

    /**
     * Callback for loadGuide: it receives either the runnable that starts the guide effect or
     * empty when there is nothing to play.
     */
    private interface RunnableConsumer {
        void accept(Optional<Runnable> r);
    }

    /**
     * Attached to the fade-out alpha animation. When that animation ends, it hides the banner and
     * releases the listener through hideGift, unless the view has already been collected.
     */
    private class WeakAnimationListener implements Animation.AnimationListener {
        private final WeakReference<ContinueGiftView> ref;

        WeakAnimationListener(ContinueGiftView view) {
            ref = new WeakReference<>(view);
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            ContinueGiftView view = ref.get();
            if (view != null) {
                view.hideGift();
            }
        }
    }

    /**
     * 判断礼物是否变化（类型变化时），更新显示内容
     */
    private void updateGiftIfChanged(GiftModel giftModel, GiftResourceModel resModel) {
        // There are three clauses: the gift ids differ, the resource ids differ, or both gift
        // models are simply non-null. The last one makes any pair of non-null gifts redraw, e.g.
        // id 5 after id 5; with currentGift null, only a resource id change redraws.
        if (giftModel != null && currentGift != null && giftModel.id != currentGift.id ||
                resModel != null && currentResource != null && resModel.id != currentResource.id ||
                giftModel != null && currentGift != null) {
            currentGift = giftModel;
            showGiftContent(giftModel, resModel);
        }
    }

    /**
     * Tapping the portrait posts a user-dialog event carrying the bound sender, which is null
     * after hideGift or clearQueue.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_creator_icon) {
            ServiceLocator.getInstance().postEvent("event_show_userdialog", currentSender);
        }
    }

    /**
     * Drops every step posted to the handler (count updates, slide finish, queue drain,
     * hideRunnable) and stops the guide effect.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (guideSvgView != null) {
            guideSvgView.stopAnimation();
        }
    }

    /**
     * Builds the count pop but does not start it: scale goes 0 → 1.3 → 1 in 180 ms, then a
     * constant-alpha step of 120 ms follows. That step only lengthens the set, so its end, and
     * with it the next queued count, comes 300 ms after the start delay.
     */
    private void playPopAnimation(final View target) {
        if (target == null) return;

        ObjectAnimator scaleXYAnimator = ObjectAnimator.ofPropertyValuesHolder(
                target
                , PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f, 1.3f, 1.0f)
                , PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f, 1.3f, 1.0f)
        );
        final long POP_ANI_DURATION = 180;
        scaleXYAnimator.setDuration(POP_ANI_DURATION);
        scaleXYAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                target.setAlpha(1.0f);
            }
        });
        scaleXYAnimator.addUpdateListener((animation) -> onPopUpdate(animation));
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, View.ALPHA
                , 1.0f, 1.0f);
        alphaAnimator.setDuration(POP_ANI_DURATION - 60);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXYAnimator);
        animatorSet.play(alphaAnimator).after(scaleXYAnimator);
        scaleAnimator = animatorSet;
    }

    /**
     * Counter-scales the guide effect against the pop: it gets 3 divided by the current scale,
     * e.g. about 2.31 at the 1.3 peak and 3 at rest.
     */
    private void onPopUpdate(ValueAnimator animation) {
        final Float scaleX = (Float) animation.getAnimatedValue(View.SCALE_X.getName());
        final Float scaleY = (Float) animation.getAnimatedValue(View.SCALE_Y.getName());
        if (guideSvgView != null && scaleX != 0 && scaleY != 0) {//动画起始缩放值为0，避免除零
            guideSvgView.setScaleX(1f / scaleX * 3);
            guideSvgView.setScaleY(1f / scaleY * 3);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Only logs; a change of visibility has no other effect here.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            IKLog.verbose("%s: visible: clip false", ContinueGiftView.class.getSimpleName());
        } else {
            IKLog.verbose("%s: invisible or gone: clip true", ContinueGiftView.class.getSimpleName());
        }
    }
}
