/*
 * Shows a queue of room-entry effects one at a time. enqueue adds entries, a repeating scheduler
 * posts ConsumeRunnable to the view's handler on each tick, and consumeNext takes the next entry
 * only while isPlaying is false. For each entry it sets up the tag icons and the header, then
 * requests the tag bitmaps. When every request for the current entry has answered, playEffect runs
 * one of two paths: the SVGA path (a background SVGA carrying a bitmap drawn by
 * buildDynamicEntity, then a VIP or noble SVGA 700 ms later) or the Lottie path (a background
 * Lottie with view animations, then a VIP Lottie 300 ms later). The flags isPlaying,
 * vipAnimPlaying and svgaPlaying are shared with the finish callbacks, which clear them and post
 * EnterRoomState(false, 0) on EventBus. If an animation file is not on disk, a download is
 * requested and the entry object is posted on EventBus once it arrives.
 */
package com.cyvozo.gift.delegate.enterroom.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.cyvozo.gift.R;
import com.cyvozo.gift.bitmap.BarrageImageUtils;
import com.cyvozo.gift.bitmap.BitmapUtils;
import com.cyvozo.gift.bitmap.IdGenerator;
import com.cyvozo.gift.bitmap.LottieHelper;
import com.cyvozo.gift.delegate.model.GiftDisplayInfo;
import com.cyvozo.gift.delegate.enterroom.domain.LottieBitmapLoader;
import com.cyvozo.gift.delegate.enterroom.entity.EnterRoomEntity;
import com.cyvozo.gift.delegate.enterroom.entity.EnterRoomMessage2;
import com.cyvozo.gift.delegate.enterroom.entity.EnterRoomResModel;
import com.cyvozo.gift.delegate.enterroom.entity.EnterRoomState;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.resourcemanage.api.listener.BitmapListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileDownloadListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.FileListener;
import com.quavatro.cyvozo.resourcemanage.api.listener.LottieListener;
import com.quavatro.cyvozo.resourcemanage.api.service.ResourceManagerService;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.wellara.core.framework.ServiceLocator;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Implements Animator.AnimatorListener for vipAnimLottie alone, which initViews registers; the
 * four overrides at the bottom track that animation's visibility and flags.
 */
public class EnterRoomEffectsView extends CustomBaseViewLinear implements Animator.AnimatorListener {

    /**
     * Left gap, in pixels, before each tag image added by loadTagIcons.
     */
    private final int labelMargin = DensityUtils.dpToPx(getContext(), 5.0f);
    /**
     * Extra pixel overlap added to the negative margins that pull a small icon back over the tag
     * image before it.
     */
    private final int labelPadding = DensityUtils.dpToPx(getContext(), 1.0f);

    public View contentView;
    public ViewGroup iconContainer;
    public TextView nickText;
    public TextView infoText;
    public SimpleDraweeView scrollIcon;
    public SimpleDraweeView scrollAgainIcon;
    protected LottieAnimationView bgLottie;
    protected LottieAnimationView vipAnimLottie;
    LinearLayout labelContainer;

    /**
     * FIFO of waiting effects, created in initViews, filled by enqueue and drained by consumeNext
     * one entry per free scheduler tick.
     */
    private Queue<GiftDisplayInfo> pendingEffects;
    /**
     * True while a VIP or noble animation runs. onEffectEnd then leaves isPlaying set, so the next
     * entry waits until that animation's own end callback runs.
     */
    public boolean vipAnimPlaying = false;
    /**
     * Gate read by ConsumeRunnable; set when playEffect has started a background load, cleared by
     * the end callbacks.
     */
    public boolean isPlaying = false;
    /**
     * Identity token for the entry being shown; every bitmap callback that receives an effects
     * object as msgObj drops its result unless it still matches this field.
     */
    private GiftDisplayInfo currentEffect;
    /**
     * Handler() with no argument binds to the looper of the thread that builds the view;
     * consumption and all delayed steps run there.
     */
    private Handler handler = new Handler();

    private AnimatorSet enterAnimSet;
    private AnimatorSet fadeAnimSet;
    /**
     * Created lazily by startConsumeTimer, so at most one scheduler exists per view.
     */
    private DelayedTaskScheduler consumeTimer;

    protected SVGAImageView bgSvga;
    protected SVGAImageView vipAnimSvga;
    protected SVGAImageView nobleAnimSvga; // 贵族入场动画

    /**
     * Copied from effects.showing in consumeNext; true selects the SVGA path, false the Lottie
     * path.
     */
    protected boolean isSvgaResource = true;
    /**
     * Set when the background SVGA starts (loadSvgaAnimAndPlay with isVipAnim false) and cleared
     * by bgSvga's finish callback.
     */
    protected boolean svgaPlaying;
    /**
     * Limits the delayed EnterRoomEntity post in consumeNext to the first time it is reached.
     */
    private boolean firstPlay = true;

    private SimpleDraweeView creatorIcon;

    public EnterRoomEffectsView(Context context) {
        this(context, null);
    }

    public EnterRoomEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gift_layout_enter_room_effects;
    }

    @Override
    protected void initViews() {

        bgSvga = this.findViewById(R.id.enter_room_bg_svga);
        vipAnimSvga = this.findViewById(R.id.vip_enter_room_anim_svga);
        nobleAnimSvga = this.findViewById(R.id.noble_enter_room_anim_svga);

        // The noble layer fills the screen width, and its height is four thirds of that; a 1080 px
        // wide screen gives 1080 x 1440.
        nobleAnimSvga.getLayoutParams().width = DensityUtils.getScreenWidth(AppContext.getContext());
        nobleAnimSvga.getLayoutParams().height = DensityUtils.getScreenWidth(AppContext.getContext()) * 4 / 3;

        contentView = this.findViewById(R.id.enter_room_content);
        iconContainer = this.findViewById(R.id.enter_room_iconcontainer);
        nickText = this.findViewById(R.id.enter_room_nick);
        infoText = this.findViewById(R.id.enter_room_txt);
        scrollIcon = this.findViewById(R.id.enter_room_scroll);
        scrollAgainIcon = this.findViewById(R.id.enter_room_scroll_again);
        creatorIcon = this.findViewById(R.id.img_creator_icon);
        bgLottie = this.findViewById(R.id.enter_room_bg);
        vipAnimLottie = this.findViewById(R.id.vip_enter_room_anim);
        labelContainer = this.findViewById(R.id.lly_label_container);

        // The view itself listens to the VIP Lottie, so onAnimationStart and onAnimationEnd below
        // follow that animation alone.
        vipAnimLottie.addAnimatorListener(this);

        pendingEffects = new LinkedList<>();

        // Starting densities for the two Lottie bitmap loaders; playEffect overwrites them with
        // 110/150 and 160/240 depending on orientation before each use.
        smallSize = new LottieBitmapLoader(110);
        largeSize = new LottieBitmapLoader(160);

        levelIcon = (ImageView) this.findViewById(R.id.iv_levelIcon);
        nobilityIcon = (ImageView) this.findViewById(R.id.iv_nobilityIcon);

        // When the background SVGA ends, all three playing flags are cleared at once so the next
        // scheduler tick can take a new entry, and the free slot is announced with
        // EnterRoomState(false, 0).
        bgSvga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svgaPlaying = false;
                vipAnimPlaying = false;
                isPlaying = false;
                EventBus.getDefault().post(new EnterRoomState(false, 0));
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }
        });

        // The noble layer is stopped through stopAnimation() and the slot is announced as free.
        // Unlike the background callback, the playing flags are left unchanged here.
        nobleAnimSvga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                if (nobleAnimSvga != null) {
                    nobleAnimSvga.stopAnimation();
                }
                EventBus.getDefault().post(new EnterRoomState(false, 0));
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }
        });
    }

    private ImageView levelIcon;
    private ImageView nobilityIcon;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (nobleAnimSvga != null) {
            nobleAnimSvga.stopAnimation();
        }
    }

    /**
     * Scheduler task; it posts to handler so that consumeNext and all view work run on the
     * handler's thread rather than on the scheduler's.
     */
    private class ConsumeTimerTask extends ScheduledTask {

        @Override
        public void run() {
            handler.post(new ConsumeRunnable());
        }
    }

    private class ConsumeRunnable implements Runnable {

        @Override
        public void run() {
            // A busy view skips this tick, and the next tick retries, so entries wait in the queue
            // instead of being dropped.
            if (isPlaying) {
                IKLog.debug("EnterRoomEffectsView_GiftMessage", "ConsumeRunnable_run  isPlaying = " + isPlaying);
                return;
            }
            consumeNext();
        }
    }

    private LottieBitmapLoader smallSize, largeSize;

    /**
     * Builds the view animation for the Lottie path: type 0 is a slide-in stored in enterAnimSet,
     * type 1 is a fade stored in fadeAnimSet. Any other type builds nothing.
     */
    private void initAnim(int type) {
        ObjectAnimator scrollIconAlpha;
        ObjectAnimator scrollIconAnim;
        ObjectAnimator contentAnim;
        // Alpha 1 to 1 changes nothing on screen; this 500 ms animator is a hold at the end of
        // both sequences, and its end runs onEffectEnd, which hides the views.
        ObjectAnimator showContent = ObjectAnimator.ofFloat(contentView, View.ALPHA, 1.0f, 1.0f).setDuration(500);
        showContent.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEffectEnd();
            }
        });
        // Type 0 timeline: contentSet 400 + 800 ms, then scrollIconSet 400 ms, scrollAgainIconSet
        // 400 ms and showContent 500 ms, 2500 ms in all.
        if (type == 0) {
            int distance = DensityUtils.dpToPx(getContext(), 275);
            // The shine icon moves from just off the left edge (minus its measured width) to 275
            // dp in 400 ms, and fades out during the last 200 ms of that move because of the 200
            // ms start delay.
            scrollIconAnim = ObjectAnimator.ofFloat(scrollIcon, View.TRANSLATION_X, -scrollIcon.getMeasuredWidth(), distance).setDuration(400);
            scrollIconAlpha = ObjectAnimator.ofFloat(scrollIcon, View.ALPHA, 1, 0).setDuration(200);
            scrollIconAlpha.setStartDelay(200);
            AnimatorSet scrollIconSet = new AnimatorSet();
            scrollIconSet.playTogether(scrollIconAnim, scrollIconAlpha);

            // Same sweep for the second icon, which plays after the first; it is made visible only
            // when its set starts.
            ObjectAnimator scrollAgainIconAnim = ObjectAnimator.ofFloat(scrollAgainIcon, View.TRANSLATION_X, -scrollAgainIcon.getMeasuredWidth(), distance).setDuration(400);
            ObjectAnimator scrollAgainIconAlpha = ObjectAnimator.ofFloat(scrollAgainIcon, View.ALPHA, 1, 0).setDuration(200);
            scrollAgainIconAlpha.setStartDelay(200);
            AnimatorSet scrollAgainIconSet = new AnimatorSet();
            scrollAgainIconSet.playTogether(scrollAgainIconAnim, scrollAgainIconAlpha);
            scrollAgainIconSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    scrollAgainIcon.setVisibility(VISIBLE);
                }
            });

            // Content slides from minus its width to 100 dp in 400 ms, then back to 0 in 800 ms,
            // so it overshoots and settles; getMeasuredWidth needs a prior layout pass to give a
            // real offset.
            contentAnim = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, -contentView.getMeasuredWidth(), DensityUtils.dpToPx(getContext(), 100)).setDuration(400);
            contentAnim.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator contentAnimAgain = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, DensityUtils.dpToPx(getContext(), 100), 0).setDuration(800);
            contentAnimAgain.setInterpolator(new DecelerateInterpolator());
            AnimatorSet contentSet = new AnimatorSet();
            contentSet.playSequentially(contentAnim, contentAnimAgain);
            // resetViews leaves the background and content GONE, so they are shown here as the
            // slide begins.
            contentSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    IdGenerator.setVisibility(bgLottie, View.VISIBLE);
                    IdGenerator.setVisibility(contentView, View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Shows the first shine icon just before scrollIconSet plays.
                    IdGenerator.setVisibility(scrollIcon, View.VISIBLE);
                }
            });

            enterAnimSet = new AnimatorSet();
            enterAnimSet.playSequentially(contentSet, scrollIconSet, scrollAgainIconSet, showContent);

        } else if (type == 1) {
            // Type 1 timeline: an 80 ms no-op alpha used only to show the background, a 1420 ms
            // fade-in of the content, then the 500 ms hold, 2000 ms in all.
            ObjectAnimator showBg = ObjectAnimator.ofFloat(bgLottie, View.ALPHA, 1.0f, 1.0f).setDuration(80);
            showBg.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    IdGenerator.setVisibility(bgLottie, View.VISIBLE);
                }
            });

            ObjectAnimator showContentAnim = ObjectAnimator.ofFloat(contentView, View.ALPHA, 0.0f, 1.0f).setDuration(1420);
            showContentAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    IdGenerator.setVisibility(contentView, View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });

            // fadeAnimSet is rebuilt for each effect, so only the new child animators play.
            fadeAnimSet = new AnimatorSet();
            fadeAnimSet.playSequentially(showBg, showContentAnim, showContent);
        }
    }

    /**
     * Runs when a view animation sequence ends; isPlaying stays true while vipAnimPlaying is set,
     * and that animation's end callback clears it later.
     */
    protected void onEffectEnd() {
        resetViews();
        if (!vipAnimPlaying) {
            isPlaying = false;
        }
    }

    /**
     * Clears the tag icons and hides the background, content and shine views; the label chips,
     * level icon, nobility icon and VIP views are not touched here.
     */
    private void resetViews() {
        iconContainer.removeAllViews();
        IdGenerator.setVisibility(bgLottie, View.GONE);
        IdGenerator.setVisibility(bgSvga, View.GONE);
        IdGenerator.setVisibility(contentView, View.GONE);
        IdGenerator.setVisibility(scrollIcon, View.GONE);
        IdGenerator.setVisibility(scrollAgainIcon, View.GONE);
    }

    /**
     * Null entries are ignored. The first call starts the scheduler. Once the queue holds more
     * than five entries, resources for the entry just added are preloaded; for example, adding to
     * a queue of 5 gives 6 and triggers the preload.
     */
    public void enqueue(GiftDisplayInfo effects) {
        if (effects != null) {
            pendingEffects.add(effects);
            startConsumeTimer();
            if (pendingEffects.size() > 5) {
                prefetchResources(effects);
            }
        }
    }

    /**
     * Preloads the same resource ids that playing will later request: for the SVGA path, priority
     * (noble SVGA), index (VIP SVGA) and count (background SVGA); for the Lottie path, width
     * (background Lottie) and height (VIP Lottie).
     */
    public void prefetchResources(GiftDisplayInfo effects) {
        if (effects == null) {
            return;
        }
        ResourceManagerService service = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        if (effects.showing) {
            service.preload(effects.priority);
            service.preload(effects.index);
            service.preload(effects.count);
        } else {
            service.preload(effects.width);
            service.preload(effects.height);
        }
    }

    private void startConsumeTimer() {
        // The null check keeps a single scheduler; the task is scheduled with a 0 initial delay
        // and a 500 interval, which gives the retry rhythm of ConsumeRunnable.
        if (consumeTimer == null) {
            consumeTimer = new DelayedTaskScheduler();
            consumeTimer.schedule(new ConsumeTimerTask(), 0, 500);
        }
    }

    /**
     * For each non-null tag, the tag image is loaded and added at 25 dp height. A type 0 tag then
     * loads its small tag icon, and a type 1 tag uses effects.icon. The small icon is added at 15
     * dp and, through a negative margin, laid over the tag image before it.
     */
    private void loadTagIcons(final GiftDisplayInfo effects) {
        iconContainer.removeAllViews();
        int count = effects.tags.size();
        for (int i = 0; i < count; i++) {
            final EnterRoomResModel resModel = effects.tags.get(i);
            if (resModel == null) {
                continue;
            }
            ResourceManagerService service = ServiceLocator.getInstance().getService(ResourceManagerService.class);
            service.getBitmapWithResId(resModel.getTag(), new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int connectId, final Bitmap tagBm, Object msgObj) {
                    // The last argument of getBitmapWithResId is effects, which returns here as
                    // msgObj; a mismatch means a newer entry has replaced it, so the bitmap is not
                    // added.
                    if (msgObj != currentEffect) {
                        return;
                    }
                    if (BitmapUtils.isBitmapValid(tagBm)) {
                        addIcon(iconContainer, tagBm, labelMargin, 25);
                        ResourceManagerService service = ServiceLocator.getInstance().getService(ResourceManagerService.class);
                        switch (resModel.getType()) {
                            case 0:
                                service.getBitmapWithResId(resModel.getTagIcon(), new BitmapListener() {
                                    @Override
                                    public void onBitmapLoadCompleted(int connectId, Bitmap tagIconBm, Object msgObj) {
                                        if (msgObj != currentEffect) {
                                            return;
                                        }
                                        if (BitmapUtils.isBitmapValid(tagIconBm)) {
                                            if (BitmapUtils.isBitmapValid(tagBm)) {
                                                // Negative margin equal to the icon's own width plus
                                                // labelPadding pulls it left over the tag image. A
                                                // 30 x 20 icon gives ratio 1.5, so the width is
                                                // dpToPx(22.5), and the margin is minus that width
                                                // minus one dp in pixels.
                                                float ratio = 1.0f * tagIconBm.getWidth() / tagIconBm.getHeight();
                                                int tagWidth = DensityUtils.dpToPx(getContext(), ratio * 15);
                                                addIcon(iconContainer, tagIconBm, -tagWidth - labelPadding, 15);
                                            } else {
                                                addIcon(iconContainer, tagIconBm, labelMargin, 15);
                                            }
                                        }
                                    }
                                }, effects);
                                break;
                            case 1:
                                final Bitmap vipBm = effects.icon;
                                if (!BitmapUtils.isBitmapValid(vipBm)) {
                                    // This return leaves only the bitmap callback, not
                                    // loadTagIcons.
                                    return;
                                }
                                if (BitmapUtils.isBitmapValid(tagBm)) {
                                    float ratio = 1.0f * vipBm.getWidth() / vipBm.getHeight();
                                    int vipWidth = DensityUtils.dpToPx(getContext(), ratio * 15);
                                    addIcon(iconContainer, vipBm, -vipWidth - labelPadding, 15);
                                } else {
                                    addIcon(iconContainer, vipBm, labelMargin, 15);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, effects);
        }
    }

    /**
     * On the Lottie path, fills the on-screen header: the nick, the optional creator avatar, the
     * info text, the level icon and the nobility icon. On the SVGA path the text and icons are
     * drawn into the SVGA bitmap by buildDynamicEntity, so this method only switches which
     * background is visible and hides both icons.
     */
    private void handleHead(GiftDisplayInfo effects, boolean isSvgaResouce, UserModel userModel) {
        nickText.setText(userModel.nick + " ");
        if (!isSvgaResouce) {
            bgSvga.setVisibility(View.GONE);
            bgLottie.setVisibility(View.VISIBLE);
            String nick = userModel.nick + " ";
            RelativeLayout.LayoutParams bgLayoutParams;
            if (userModel.ptr != null && !userModel.ptr.isEmpty()) {
                creatorIcon.setVisibility(VISIBLE);
                // The avatar URL is resolved from user.ptr at 100 x 100. When an avatar is shown,
                // the Lottie background shifts 20 dp right; otherwise its left margin is reset to
                // 0.
                String headUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(userModel.ptr, 100, 100);
                ImageLoader2.loadImage(creatorIcon, headUrl, ImageRequest.CacheChoice.SMALL);

                bgLayoutParams = (RelativeLayout.LayoutParams) bgLottie.getLayoutParams();
                bgLayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 20);
            } else {
                creatorIcon.setVisibility(GONE);
                bgLayoutParams = (RelativeLayout.LayoutParams) bgLottie.getLayoutParams();
                bgLayoutParams.leftMargin = 0;
            }
            bgLottie.setLayoutParams(bgLayoutParams);

            String suffix = "";
            // nick already carries a trailing space, so any nick of five or more characters makes
            // it longer than 5 and adds the "..." prefix; for example "Alice" becomes "Alice " (6)
            // and the prefix is used. The prefix goes in front of the info text.
            if (!StringUtils.isEmpty(nick) && nick.length() > 5) {
                suffix = "...";
            }

            String showText;
            // effects.url is used as the info text when it is not empty; otherwise a string
            // resource is used.
            if (TextUtils.isEmpty(effects.url)) {
                showText = suffix + getContext().getString(R.string.the_one_enter_room_new);
            } else {
                showText = suffix + effects.url;
            }

            BarrageImageUtils.setColorText(getContext(), infoText, showText, 0, showText.length(),
                    getContext().getResources().getColor(R.color.inke_color_12), false, 16);

            IKLog.debug("handlerHead", "handlerHead userModel.level = " + userModel.level);
            // The level icon resource id is 400000 plus the level, so level 12 requests 400012.
            // msgObj is null here, so the result is applied without the current-entry check.
            ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(400000 + userModel.level, new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int connectId, Bitmap bitmap, Object msgObj) {
                    if (BitmapUtils.isBitmapValid(bitmap)) {
                        if (levelIcon != null) {
                            levelIcon.setVisibility(VISIBLE);
                            levelIcon.setImageBitmap(bitmap);
                        }
                    }
                }
            }, null);

            int count = effects.tags.size();
            for (int i = 0; i < count; i++) {
                final EnterRoomResModel resModel = effects.tags.get(i);
                if (resModel == null) {
                    continue;
                }

                // The first type 1 tag with a non-zero nobility id loads the nobility icon, and
                // the return ends handleHead there. Each tag checked before it hides the icon, so
                // with no match the icon ends up hidden.
                if (resModel.getType() == 1 && resModel.getNobility_icon_v3() != 0) {
                    IKLog.debug("handlerHead", "handlerHead resModel.getNobility_icon_v3() = " + resModel.getNobility_icon_v3());
                    ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmapWithResId(resModel.getNobility_icon_v3(), new BitmapListener() {
                        @Override
                        public void onBitmapLoadCompleted(int connectId, Bitmap bitmap, Object msgObj) {
                            if (BitmapUtils.isBitmapValid(bitmap)) {
                                if (nobilityIcon != null) {
                                    nobilityIcon.setVisibility(VISIBLE);
                                    nobilityIcon.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }, null);
                    return;
                } else {
                    if (nobilityIcon != null) {
                        nobilityIcon.setVisibility(GONE);
                    }
                }
            }
        } else {
            bgSvga.setVisibility(View.VISIBLE);
            bgLottie.setVisibility(View.GONE);

            if (levelIcon != null) {
                levelIcon.setVisibility(GONE);
            }

            if (nobilityIcon != null) {
                nobilityIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * isSvgaResouce picks the path and isNoble picks the noble or VIP SVGA. isPlaying is set only
     * when the background load has been issued; a false return (file missing and being downloaded,
     * or bad input) leaves the view free.
     */
    private void playEffect(boolean isSvgaResouce, boolean isNoble, final GiftDisplayInfo effects) {
        if (isSvgaResouce) {
            if (loadSvgaAnimAndPlay(bgSvga, buildDynamicEntity(effects), effects.count, false, effects)) {
                isPlaying = true;
                // The VIP or noble layer starts 700 ms after the background request; release()
                // cancels it if still pending, through removeCallbacksAndMessages.
                handler.postDelayed(() -> playVipAnim(isNoble, effects), 700);
            }
        } else {
            // Landscape can be detected only when the context is an Activity; any other context
            // uses the portrait densities 110 and 160.
            if (getContext() instanceof Activity && ((Activity) getContext()).getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                smallSize.setDensity(150);
            } else {
                smallSize.setDensity(110);
            }

            if (loadAnimAndPlay(bgLottie, smallSize, effects.width, effects)) {
                isPlaying = true;
                int duration = effects.duration;
                // effects.duration selects the view animation: 1 fades, 0 slides, and any other
                // value plays no view animation, so only the Lottie end listener frees the view.
                if (duration == 1) {
                    initAnim(duration);
                    startFadeAnim();
                } else if (duration == 0) {
                    initAnim(duration);
                    startEnterAnim();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() instanceof Activity && ((Activity) getContext()).getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            largeSize.setDensity(240);
                        } else {
                            largeSize.setDensity(160);
                        }

                        loadAnimAndPlay(vipAnimLottie, largeSize, effects.height, effects);
                    }
                }, 300);

                // Builds one text chip per non-null EnterRoomMessage2 under the header; with no
                // list, the container is emptied and hidden.
                if (effects.effects != null) {
                    labelContainer.removeAllViews();
                    labelContainer.setVisibility(VISIBLE);
                    for (int i = 0; i < effects.effects.size(); i++) {
                        EnterRoomMessage2 enterRoomMessage2 = effects.effects.get(i);
                        if (enterRoomMessage2 != null) {
                            // Every chip receives labelContainer's own LayoutParams object, with
                            // its leftMargin set to 5 dp.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) labelContainer.getLayoutParams();
                            TextView textView = new TextView(getContext());
                            textView.setPadding(DensityUtils.dpToPx(getContext(), 3.5f), DensityUtils.dpToPx(getContext(), 1), DensityUtils.dpToPx(getContext(), 3.5f), DensityUtils.dpToPx(getContext(), 1));
                            textView.setSingleLine();
                            textView.setGravity(Gravity.CENTER);
                            textView.setTextSize(14f);
                            textView.setTextColor(getContext().getResources().getColor(R.color.inke_color_12));
                            textView.setBackgroundResource(R.drawable.enterroom_label);
                            layoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 5);
                            textView.setLayoutParams(layoutParams);
                            textView.setText(enterRoomMessage2.getContent());
                            labelContainer.addView(textView);
                        }
                    }
                } else {
                    labelContainer.removeAllViews();
                    labelContainer.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Uses an empty dynamic entity because these layers carry no user data. A noble entry always
     * has a non-zero priority (consumeNext and preloadBitmaps derive isNoble from it), so the
     * resId 0 guard of loadSvgaAnimAndPlay does not block the noble path.
     */
    private void playVipAnim(boolean isNoble, GiftDisplayInfo effects) {
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        if (isNoble) {
            loadSvgaAnimAndPlay(nobleAnimSvga, dynamicEntity, effects.priority, true, effects);
        } else {
            loadSvgaAnimAndPlay(vipAnimSvga, dynamicEntity, effects.index, true, effects);
        }
    }

    /**
     * Builds the SVGA replacements: the sender avatar URL under the key "avatar", and a 1200 x 100
     * bitmap under the key "content". The bitmap is drawn left to right: tag icons, a noble label,
     * the shortened nick, the prompt, and, in the creator subclass, the effect texts.
     */
    private SVGADynamicEntity buildDynamicEntity(GiftDisplayInfo effects) {

        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        final UserModel user = effects.sender;
        String headUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(user.ptr, 100, 100);
        dynamicEntity.setDynamicImage(headUrl, "avatar");

        // Here nobility comes from flags > 0, while consumeNext and preloadBitmaps derive it from
        // priority; the two can differ for the same entry.
        boolean isNoble = effects.flags > 0;
        // An empty nick leaves "..."; a nick longer than 5 keeps its first 3 characters plus
        // "...", so "Jonathan" becomes "Jon..."; otherwise the nick is used whole.
        String showText = "...";

        String promptsUrl = effects.url;
        if (!StringUtils.isEmpty(user.nick)) {
            if (user.nick.length() > 5) {
                showText = user.nick.substring(0, 3);
                showText += "...";
            } else {
                showText = user.nick;
            }
        }

        // When flags is positive, the prompt is the fixed literal whatever url holds; otherwise
        // url is used, or the string resource when url is empty.
        if (effects.flags > 0) {
            promptsUrl = "闪亮登场";
        } else if (TextUtils.isEmpty(promptsUrl)) {
            promptsUrl = getContext().getString(R.string.the_one_enter_room_new);
        }


        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);

        Bitmap bitmap = Bitmap.createBitmap(1200, 100, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        final int padding = (int) AndroidUnit.DP.toPx(5);
        // One-element array used as the mutable x cursor; each drawn item advances it by its width
        // plus the 5 dp padding.
        float[] baseX = new float[]{0};
        // Vertical centre line of the 100 px strip, 50 px, used to centre icons and text.
        int baseY = bitmap.getHeight() / 2;

        int count = effects.tags.size();
        for (int i = 0; i < count; i++) {
            final EnterRoomResModel resModel = effects.tags.get(i);
            if (resModel == null) {
                continue;
            }
            switch (resModel.getType()) {
                case 0:
                    Bitmap tagIconBm = ServiceLocator.getInstance()
                            .getService(ResourceManagerService.class)
                            .getBitmap(resModel.getTagIcon());
                    if (BitmapUtils.isBitmapValid(tagIconBm)) {

                        // Canvas.drawBitmap at a point scales by canvas density over bitmap
                        // density. Marking the icon as 240 dpi and computing the same scale keeps
                        // the centring and the cursor step in line with the drawn size; at 480 dpi
                        // the scale is 2.0, so a 20 x 30 icon takes 40 x 60.
                        double scale = bitmap.getDensity() / 240.0;
                        tagIconBm.setDensity(240);
                        int iconHeight = (int) (tagIconBm.getHeight() * scale);
                        int iconWidth = (int) (tagIconBm.getWidth() * scale);

                        canvas.drawBitmap(tagIconBm, baseX[0], baseY - iconHeight / 2, textPaint);
                        baseX[0] += (iconWidth + padding);
                    }
                    break;
                case 1:
                    Bitmap bitmap1 = effects.icon;
                    if (BitmapUtils.isBitmapValid(bitmap1)) {
                        if (resModel.getNobility_icon_v3() != 0) {
                            // The nobility icon id takes precedence over the VIP icon id;
                            // composeIcon returns the original icon if that bitmap is not ready.
                            bitmap1 = composeIcon(bitmap1, resModel.getNobility_icon_v3(), true);
                        } else if (resModel.getVipIcon() != 0) {
                            bitmap1 = composeIcon(bitmap1, resModel.getVipIcon(), false);
                        }

                        Rect bitmapSrc = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                        float ratio = 1.0f * bitmap1.getWidth() / bitmap1.getHeight();
                        // Type 1 icons are drawn into 75 % of the strip height. A 120 x 40 icon
                        // gives ratio 3, so it is drawn 225 x 75 from y 13 to 88, starting at the
                        // cursor.
                        int iconHeight = (int) (bitmap.getHeight() * 0.75f);
                        int iconWidth = (int) (ratio * iconHeight);
                        int startY = baseY - iconHeight / 2;
                        int endY = iconHeight + startY;
                        int startX = (int) baseX[0];
                        int endX = (int) (baseX[0] + iconWidth);
                        canvas.drawBitmap(bitmap1, bitmapSrc, new Rect(startX, startY, endX, endY), textPaint);
                        baseX[0] += (iconWidth + padding);
                    }
                    break;
            }
        }

        Rect bounds = new Rect();
        if (isNoble) {
            textPaint.setColor(Color.parseColor("#F6DFAA"));
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextSize(60);
            textPaint.getTextBounds("贵族", 0, 2, bounds);
            // The baseline is set below the centre line by half of the text bounds height minus
            // the font descent, so the glyphs sit roughly centred on baseY.
            float y = baseY + (bounds.height() - textPaint.getFontMetrics().descent) / 2f;
            canvas.drawText("贵族", baseX[0], y, textPaint);
            baseX[0] += (bounds.width() + padding);
        }

        if (!TextUtils.isEmpty(showText)) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextSize(60);
            textPaint.setColor(Color.WHITE);
            textPaint.getTextBounds(showText, 0, showText.length(), bounds);
            float y = baseY + (bounds.height() - textPaint.getFontMetrics().descent) / 2f;
            canvas.drawText(showText, baseX[0], y, textPaint);
            baseX[0] += (bounds.width() + padding);
        }

        if (!TextUtils.isEmpty(promptsUrl)) {
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextSize(60);
            textPaint.setColor(Color.parseColor("#B2FFFFFF"));
            textPaint.getTextBounds(promptsUrl, 0, promptsUrl.length(), bounds);
            float y = baseY + (bounds.height() - textPaint.getFontMetrics().descent) / 2f;
            canvas.drawText(promptsUrl, baseX[0], y, textPaint);
            baseX[0] += (bounds.width() + padding);
        }

        // Only the creator subclass appends the effect texts, joined with a trailing space each,
        // at 50 px; the colour carries over from the previous text, and the vertical position is
        // measured from promptsUrl's bounds.
        if (isCreaterView() && effects.effects != null) {
            StringBuilder specialEffectsString = new StringBuilder();
            for (int i = 0; i < effects.effects.size(); i++) {
                EnterRoomMessage2 enterRoomMessage2 = effects.effects.get(i);
                if (enterRoomMessage2 != null) {
                    specialEffectsString.append(enterRoomMessage2.getContent() + " ");
                }
            }

            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextSize(50);
            textPaint.getTextBounds(promptsUrl, 0, promptsUrl.length(), bounds);
            float y = baseY + (bounds.height() - textPaint.getFontMetrics().descent) / 2f;
            canvas.drawText(specialEffectsString.toString(), baseX[0], y, textPaint);
        }

        dynamicEntity.setDynamicImage(bitmap, "content");
        return dynamicEntity;
    }

    /**
     * The overlay bitmap is read synchronously; if it is not valid, the original is returned
     * unchanged. alignTop selects mergeWithOverlap, otherwise mergeWithSpacing, both sized from
     * the original's height.
     */
    private Bitmap composeIcon(Bitmap orig, int resId, boolean alignTop) {
        Bitmap bitmap_1 = ServiceLocator.getInstance().getService(ResourceManagerService.class).getBitmap(resId);
        if (!BitmapUtils.isBitmapValid(bitmap_1)) {
            return orig;
        }
        return alignTop ? BitmapUtils.mergeWithOverlap(orig.getHeight(), bitmap_1, orig) : BitmapUtils.mergeWithSpacing(orig.getHeight(), bitmap_1, orig);
    }

    /**
     * True only for the CreaterEnterRoomEffectsView subclass; it decides whether the effect texts
     * are drawn into the SVGA bitmap.
     */
    private boolean isCreaterView() {
        return this instanceof CreaterEnterRoomEffectsView;
    }

    private void consumeNext() {
        if (pendingEffects == null) {
            return;
        }
        final GiftDisplayInfo effects = pendingEffects.poll();
        if (effects == null) {
            return;
        }
        // currentEffect is replaced before the validity checks, so late callbacks of the previous
        // entry are dropped even if this entry is then skipped.
        currentEffect = effects;
        isSvgaResource = effects.showing;
        final UserModel user = effects.sender;
        // Entries with no sender or no tags are discarded, and the next tick moves on to the next
        // entry.
        if (user == null) {
            return;
        }
        if (effects.tags == null || effects.tags.size() < 1) {
            return;
        }

        // Logged only; playing recomputes the same value in preloadBitmaps.
        boolean isNoble = effects.priority == 0 ? false : true;
        // Fallback lookups in case initViews has not set these views.
        if (bgSvga == null)
            bgSvga = this.findViewById(R.id.enter_room_bg_svga);
        if (vipAnimSvga == null)
            vipAnimSvga = this.findViewById(R.id.vip_enter_room_anim_svga);
        IKLog.debug("EnterRoomEffectsView_GiftMessage", "loadEffectsData_isSvgaResouce = " + isSvgaResource + " ; isNoble = " + isNoble);
        loadTagIcons(effects);
        handleHead(effects, isSvgaResource, user);
        // Playing starts inside the preloadBitmaps callbacks, not in this method.
        preloadBitmaps(effects);
        // ConsumeRunnable enters only with isPlaying false, so this branch runs when playEffect
        // has set it since, for instance when the bitmap callbacks fired before preloadBitmaps
        // returned. The state carries a 25 dp height in pixels.
        if (isPlaying) {
            EventBus.getDefault().post(new EnterRoomState(true, (int) AndroidUnit.DP.toPx(25)));
            if (firstPlay) {
                firstPlay = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EnterRoomEntity());
                    }
                }, 700);
            }
        }
    }

    /**
     * Counters shared by the preloadBitmaps callbacks; both are reset for each entry.
     */
    private int expectedLoads = 0;
    private int loadedCount = 0;

    // Plays the effect once all three bitmaps of every tag have been loaded
    private void preloadBitmaps(final GiftDisplayInfo effects) {
        expectedLoads = 0;
        loadedCount = 0;

        int count = effects.tags.size();
        for (int i = 0; i < count; i++) {
            EnterRoomResModel resource = effects.tags.get(i);
            if (resource != null) {
                expectedLoads++;
            }
        }
        // Three requests per non-null tag: tag icon, nobility icon and VIP icon. Tags [A, null, B]
        // give 2 x 3 = 6, and the sixth answer for the current entry starts playEffect. Answers
        // count whether or not the bitmap is valid.
        expectedLoads = expectedLoads * 3;

        count = effects.tags.size();
        for (int i = 0; i < count; i++) {
            final EnterRoomResModel resModel = effects.tags.get(i);
            if (resModel == null) {
                continue;
            }
            ResourceManagerService service = ServiceLocator.getInstance().getService(ResourceManagerService.class);
            service.getBitmapWithResId(resModel.getTagIcon(), new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int connectId, Bitmap tagIconBm, Object msgObj) {
                    // Answers for an entry that is no longer current are not counted, so they
                    // cannot start playback for the wrong entry.
                    if (msgObj != currentEffect) {
                        return;
                    }
                    loadedCount++;
                    if (loadedCount == expectedLoads) {
                        // The noble choice is recomputed from priority; any non-zero value selects
                        // the noble SVGA.
                        playEffect(effects.showing, effects.priority == 0 ? false : true, effects);
                    }
                }
            }, effects);

            ResourceManagerService service2 = ServiceLocator.getInstance().getService(ResourceManagerService.class);
            service2.getBitmapWithResId(resModel.getNobility_icon_v3(), new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int connectId, Bitmap nobilityBm, Object msgObj) {
                    if (msgObj != currentEffect) {
                        return;
                    }
                    loadedCount++;
                    if (loadedCount == expectedLoads) {
                        playEffect(effects.showing, effects.priority == 0 ? false : true, effects);
                    }
                }
            }, effects);

            ResourceManagerService service3 = ServiceLocator.getInstance().getService(ResourceManagerService.class);
            service3.getBitmapWithResId(resModel.getVipIcon(), new BitmapListener() {
                @Override
                public void onBitmapLoadCompleted(int connectId, Bitmap tagVipBm, Object msgObj) {
                    if (msgObj != currentEffect) {
                        return;
                    }
                    loadedCount++;
                    if (loadedCount == expectedLoads) {
                        playEffect(effects.showing, effects.priority == 0 ? false : true, effects);
                    }
                }
            }, effects);
        }
    }

    /**
     * Plays the slide-in built by initAnim(0); if none has been built, nothing happens.
     */
    private void startEnterAnim() {
        if (enterAnimSet != null) {
            enterAnimSet.start();
        }
    }

    /**
     * Plays the fade built by initAnim(1); if none has been built, nothing happens.
     */
    private void startFadeAnim() {
        if (fadeAnimSet != null) {
            fadeAnimSet.start();
        }
    }

    private FileListener noopCallback = new FileListener() {
        @Override
        public void onFileLoaded(int connectId, File f) {
        }
    };

    /**
     * Keeps each in-flight download or SVGA listener referenced until it fires and removes itself;
     * release() empties it.
     */
    private ArrayList<Object> pendingCallbacks = new ArrayList<>();

    /**
     * Stops the timer, drops queued effects, cancels running text animations and clears pending
     * posts. Only posts on this view's own handler are cleared.
     */
    public void release() {
        resetViews();
        if (consumeTimer != null) {
            consumeTimer.cancel();
        }
        if (pendingEffects != null) {
            pendingEffects.clear();
        }
        pendingCallbacks.clear();
        // isStarted also covers a set that has been started but is still waiting out a start
        // delay.
        if (enterAnimSet != null && (enterAnimSet.isRunning() || enterAnimSet.isStarted())) {
            enterAnimSet.cancel();
        }
        if (fadeAnimSet != null && (fadeAnimSet.isRunning() || fadeAnimSet.isStarted())) {
            fadeAnimSet.cancel();
        }
        // Drops every queued ConsumeRunnable and the delayed VIP, noble and EnterRoomEntity posts
        // on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Adds a FIT_XY image sized to height dp, with the width taken from the bitmap's aspect ratio;
     * a 60 x 20 bitmap at height 25 gets 75 x 25 dp. Callers pass only bitmaps already checked as
     * valid.
     */
    private void addIcon(ViewGroup viewGroup, Bitmap iconRes, int marginLeft, int height) {
        if (viewGroup == null) {
            return;
        }
        ImageView imageView = new ImageView(getContext());
        float ratio = 1.0f * iconRes.getWidth() / iconRes.getHeight();
        int width = DensityUtils.dpToPx(getContext(), ratio * height);
        int realHeight = DensityUtils.dpToPx(getContext(), height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, realHeight);
        params.leftMargin = marginLeft;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(iconRes);
        viewGroup.addView(imageView, params);
    }

    /**
     * Returns true when a local composition request was issued. When the file is not on disk (or
     * the view is null), it requests the composition, posts effects on EventBus once it loads, and
     * returns false, so playEffect does not mark the view busy.
     */
    private boolean loadAnimAndPlay(LottieAnimationView lottieAnimationView, LottieBitmapLoader bitmapLoader, int resId, final GiftDisplayInfo effects) {
        ResourceManagerService service = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        File animFolder = service.getFile(resId);
        if (lottieAnimationView == null || animFolder == null) {
            IKLog.debug("zb123", "[loadSvgaAnimAndPlay] 动态下载进房Lottie文件 resId = " + resId);
            LottieListener listener = new LottieListener() {
                @Override
                public void onLottieLoaded(int connectId, LottieComposition lottieComposition) {
                    IKLog.debug("zb123", "[loadSvgaAnimAndPlay] 动态下载进房Lottie文件完成 resId = " + resId + "， lottieComposition = " + lottieComposition);
                    pendingCallbacks.remove(this);
                    EventBus.getDefault().post(effects);
                }
            };
            pendingCallbacks.add(listener);
            service.getLottieCompositionWithResId(resId, listener);
            return false;
        }
        // The composition file's parent directory holds its images, and the bitmap loader reads
        // them from there.
        final String assetFolder = animFolder.getParent();
        bitmapLoader.setImageFolder(assetFolder);
        // One-shot end listener that removes itself, clears isPlaying and announces the free slot.
        // On vipAnimLottie it runs alongside the permanent listener, which is this view.
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lottieAnimationView.removeAnimatorListener(this);
                isPlaying = false;
                EventBus.getDefault().post(new EnterRoomState(false, 0));
            }
        });
        // Any Throwable from the local load is logged and turned into false, so a bad composition
        // leaves the view free.
        try {
            service.getLocalLottieCompositionWithResId(resId, new LottieListener() {
                @Override
                public void onLottieLoaded(int connectId, LottieComposition lottieComposition) {
                    LottieHelper.playLottie(lottieAnimationView, assetFolder, bitmapLoader, lottieComposition);
                }
            });
        } catch (Throwable e) {
            IKLog.error("EnterRoomEffectsView.loadAnimAndPlay() lottieAssetFolder=%s，e=%s", assetFolder, Log.getStackTraceString(e));
            return false;
        }
        return true;
    }

    /**
     * Returns false without requesting anything for a null view, a null entity or resId 0. If the
     * file is missing, it requests a download, posts effects on EventBus afterwards, and returns
     * false. Otherwise it returns true as soon as the SVGA file request is issued, before any
     * decoding.
     */
    private boolean loadSvgaAnimAndPlay(SVGAImageView svgaImageView, SVGADynamicEntity dynamicEntity, final int resId, boolean isVipAnim, GiftDisplayInfo effects) {
        if (svgaImageView == null || dynamicEntity == null || resId == 0)
            return false;

        final SVGAParser parser = new SVGAParser(this.getContext());
        ResourceManagerService service = ServiceLocator.getInstance().getService(ResourceManagerService.class);
        File animFolder = service.getFile(resId);
        if (animFolder == null) {
            IKLog.debug("zb123", "[loadSvgaAnimAndPlay] 动态下载进房金光svga文件 resId = " + resId);
            FileListener listener = new FileListener() {
                @Override
                public void onFileLoaded(int connectId, File zipFile) {
                    IKLog.debug("zb123", "[loadSvgaAnimAndPlay] 动态下载进房金光svga文件完成 resId = " + resId);
                    pendingCallbacks.remove(this);
                    EventBus.getDefault().post(effects);
                }
            };
            pendingCallbacks.add(listener);
            service.getFileWithResId(resId, listener);
            return false;
        }

        FileDownloadListener listener = new FileDownloadListener() {
            @Override
            public void onFileDownloaded(int connectId, File zipFile) {
                pendingCallbacks.remove(this);
                // A missing or absent file ends here without changing any flags.
                if (zipFile != null && zipFile.exists()) {
                    try {
                        // The file path serves as the parser's cache key, and the final true asks
                        // the parser to close the input stream after decoding.
                        parser.decodeFromInputStream(new FileInputStream(zipFile), zipFile.getPath(), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity videoItem) {

                                SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                                svgaImageView.setImageDrawable(drawable);
                                // One loop only, so bgSvga's onFinished runs once and frees the
                                // queue.
                                svgaImageView.setLoops(1);
                                svgaImageView.startAnimation();
                                svgaImageView.setVisibility(View.VISIBLE);
                                // VIP and noble layers set vipAnimPlaying; the background sets
                                // svgaPlaying.
                                if (isVipAnim) {
                                    vipAnimPlaying = true;
                                } else {
                                    svgaPlaying = true;
                                }
                                IKLog.debug("EnterRoomEffectsView_GiftMessage", "loadSvgaAnimAndPlay  startAnimation ");
                            }

                            @Override
                            public void onError() {
                                IKLog.debug("EnterRoomEffectsView_GiftMessage", "loadSvgaAnimAndPlay  parse error ");
                                // Only a failed background decode frees the view; a failed VIP or
                                // noble decode leaves the flags to the background's own finish.
                                if (!isVipAnim) {
                                    isPlaying = false;
                                }
                            }
                        }, true);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        pendingCallbacks.add(listener);
        service.getSvgaFileWithResId(resId, listener);
        return true;
    }


    @Override
    public void onAnimationStart(Animator animator) {
        vipAnimLottie.setVisibility(View.VISIBLE);
        vipAnimPlaying = true;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        vipAnimLottie.setVisibility(View.GONE);
        vipAnimPlaying = false;
        isPlaying = false;
        EventBus.getDefault().post(new EnterRoomState(false, 0));
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

}
