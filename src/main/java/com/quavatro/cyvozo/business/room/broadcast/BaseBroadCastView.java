/*
 * Runs one marquee banner. enqueueNotice puts notices in a queue, and loadNextNotice takes them
 * one at a time while isBusy is false and hands each to the subclass's showNotice. The subclass
 * builds and animates the banner with buildNoticeText, updateHeadIcon, measureContainer and the
 * animator factories here. It then calls scheduleNext or hideView, which clear isBusy and post
 * message 1 to the weakly held handler. That message calls dispatchNext, which loads the next
 * queued item. release empties and drops the queue and removes every pending handler message.
 */
package com.quavatro.cyvozo.business.room.broadcast;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.giftwall.factory.giftwall.domain.GiftResourceManager;
import com.cyvozo.gift.giftwall.factory.giftwall.model.GiftResourceModel;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.text.StyledText;
import com.quavatro.cyvozo.business.room.entity.RoomLiveNotice;
import com.quavatro.cyvozo.business.room.noticehelper.NoticeSpanHelper;
import com.quavatro.cyvozo.business.room.widget.BitmapImageSpan;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.NoticeItem;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * 跑马灯 基类
 * 大部分功能都在基类，比如管理一个横跨屏幕的布局，左侧(小)图片的动态替换，滚动文字的添加替换，动画的播放，资源释放等。。。。。。
 * 继承方需要实现布局初始化，子view初始化，左侧老tag的文字底部图加载等。
 */
public abstract class BaseBroadCastView extends RelativeLayout {
    protected static final String TAG = "BaseBroadCastView";
    /**
     * These pixel values are computed once, when the class loads, from the application's display
     * density.
     */
    protected static final int PADDING = DensityUtils.dpToPx(AppContext.getApplication(),10);
    /**
     * Gift icons drawn inside the text are scaled to this 20dp square.
     */
    private static final int ICON_WIDTH = DensityUtils.dpToPx(AppContext.getApplication(),20);
    private static final int ICON_HEIGHT = DensityUtils.dpToPx(AppContext.getApplication(),20);

    /**
     * Created by the first enqueueNotice and set back to null by release; items come out in the
     * order of NoticeItem's own comparison, fed by the priority values set in enqueueNotice.
     */
    private PriorityQueue<NoticeItem> noticeQueue;
    /**
     * Only grows, so each enqueued item gets a priority one above the previous one: three items
     * enqueued in a row get 0, 1 and 2.
     */
    private int noticeSequence;                                 //一个id,序列, 保证出列顺序

    protected Handler handler;

    protected int containerWidth;

    protected SimpleDraweeView leftSmallIcon;                   //底部老文字图片
    protected SimpleDraweeView leftConvexIcon;                  //最左侧图片

    /**
     * The subclass sets this when it starts showing a notice; while it is true, loadNextNotice
     * returns at once and queued items wait.
     */
    protected boolean isBusy = false;                           //动画播放锁
    protected RoomLiveNotice liveNotice;

    protected HorizontalScrollView noticeScroll;                //滚动view
    protected TextView noticeText;                              //滚动的TextView
    protected RelativeLayout noticeContainer;                   //整体动画view
    protected LinearLayout noticeTextLayout;                    //滚动区域布局.


    public BaseBroadCastView(Context context) {
        this(context, null);
    }

    public BaseBroadCastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBroadCastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Messages with what 1 mean "load the next notice"; any other what is passed to the
        // subclass's handleCustomMessage.
        handler = new WeakHandler(BaseBroadCastView.this);
        initView(context);
    }

    private void initView(Context context) {
        // The ids below are looked up in the subclass's layout, and any id it lacks leaves its
        // field null; initChildViews runs last so subclasses can find their own views in the same
        // inflated tree.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        leftSmallIcon = (SimpleDraweeView) findViewById(R.id.left_small_icon);
        leftConvexIcon = (SimpleDraweeView) findViewById(R.id.left_convex_icon);
        noticeScroll = (HorizontalScrollView) findViewById(R.id.hs_notice);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        noticeContainer = (RelativeLayout) findViewById(R.id.notice_container);
        noticeTextLayout = (LinearLayout) findViewById(R.id.notice_text_content_layout);
        initChildViews();
    }

    /**
     * 设置字体大小
     * @param isLarge
     */
    protected void setLargeText(boolean isLarge){
        if (isLarge){
            noticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        }else {
            noticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        }
    }


    public void enqueueNotice(NoticeItem item) {
        if (noticeQueue == null) {
            noticeQueue = new PriorityQueue<>();
        }
        // Overwrites any priority the caller set, so arrival order decides the sequence value.
        item.priority = (noticeSequence++);
        noticeQueue.offer(item);

        // Tries to show the item at once; if a notice is already playing, the item stays queued
        // until the next message 1.
        loadNextNotice();
    }

    public void loadNextNotice() {
        IKLog.verbose("lhz", "readyLoadNoticeData");
        if (isBusy) {
            return;
        }

        if (noticeQueue == null || noticeQueue.isEmpty()) {
            return;
        }
        NoticeItem noticeItem = noticeQueue.poll();

        // If polling yields null, message 1 is re-posted instead of showing anything.
        if (noticeItem == null) {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
            return;
        }

        showNotice(noticeItem);
    }

    protected void updateHeadIcon(RoomLiveNotice notice){
        if(notice.c_head_icon != null && !TextUtils.isEmpty(notice.c_head_icon.url)){
            // Types 2 and 3 make the small icon INVISIBLE instead of GONE, so it keeps its layout
            // space. The subclass loaders give it the convex icon's width. Any other type, a null
            // head icon or an empty URL hides both icons.
            switch (notice.c_head_icon.type){
                case 1:
                    leftSmallIcon.setVisibility(VISIBLE);
                    leftConvexIcon.setVisibility(GONE);
                    loadLeftSmallIcon(notice.c_head_icon.url, leftSmallIcon);
                    break;
                case 2:
                    leftSmallIcon.setVisibility(INVISIBLE);
                    leftConvexIcon.setVisibility(VISIBLE);
                    loadConvexIcon(notice.c_head_icon.url, leftConvexIcon);
                    break;
                case 3:
                    leftSmallIcon.setVisibility(INVISIBLE);
                    leftConvexIcon.setVisibility(VISIBLE);
                    loadLargeConvexIcon(notice.c_head_icon.url, leftConvexIcon);
                    break;
                default:
                    leftSmallIcon.setVisibility(GONE);
                    leftConvexIcon.setVisibility(GONE);
                    break;
            }
        }else {
            leftSmallIcon.setVisibility(GONE);
            leftConvexIcon.setVisibility(GONE);
        }
    }

    /**
     * 进行文案处理(文字, 礼物, 底部图标多色显示)
     * @param notice
     * @return SpannableStringBuilder
     */
    protected SpannableStringBuilder buildNoticeText(RoomLiveNotice notice) {
        // Each element becomes one span in list order, so the shown text is the elements joined
        // end to end.
        ArrayList<RoomLiveNotice.ConColor> colors = notice.contentAndColor;

        //颜色内容都没有
        if (CollectionUtils.isEmpty(colors)) {
            return null;
        }

        final List<SpannableString> spans = new ArrayList<>();

        //处理文字色彩
        for (RoomLiveNotice.ConColor colorElement : colors) {
            // A null or failing element becomes an empty span, so one bad part does not discard
            // the whole notice; null is returned only when every part is empty, and callers treat
            // that as nothing to show.
            if (colorElement == null) {
                spans.add(new SpannableString(""));
                continue;
            }

            try {
                spans.add(createSpan(colorElement));
            } catch (Exception e) {
                spans.add(new SpannableString(""));
            }
        }

        if (TextUtils.isEmpty(StyledText.join(spans))) {
            return null;
        }

        //创建用于设置文字公告广播拼接的builder
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (SpannableString span : spans) {
            builder.append(span);
        }

        return builder;
    }

    private SpannableString createSpan(RoomLiveNotice.ConColor colorElement) {
        SpannableString span;
        String type = colorElement.type;
        // Switching on a null type throws, and buildNoticeText catches that; unknown types are
        // rendered as plain text.
        switch (type) {
            case "gift_icon":                            //礼物
                span = createGiftSpan(colorElement);
                break;
            case "text":                                 //文字
                span = createTextSpan(colorElement);
                break;
            case "number":                               //数字
                span = createNumberSpan(colorElement);
                break;
            default:
                span = createTextSpan(colorElement);
                break;
        }
        return span;
    }

    /**
     * 数字
     *
     * @param colorElement
     */
    private SpannableString createNumberSpan(RoomLiveNotice.ConColor colorElement) {
        // Number spans read isLandscape, so the subclass's landscape state at build time decides
        // how they look.
        return NoticeSpanHelper.buildSpannable(getContext(), colorElement.c, colorElement.cl, isLandscape());
    }

    /**
     * 礼物
     * @param colorElement
     * @return
     */
    private SpannableString createGiftSpan(RoomLiveNotice.ConColor colorElement) {
        String url = null;
        // With no resource or no picture URL the result is an empty span, so the gift is left out
        // and no blank gap is shown.
        GiftResourceModel resource = GiftResourceManager.getInstance().getResource(colorElement.resId);
        if (resource != null) {
            url = resource.pic;
        }

        if (TextUtils.isEmpty(url)) {
            return new SpannableString("");
        }

        String realUrl = ServiceLocator.getInstance().getService(HostResolver.class).resolve(url);
        // One space stands in for the icon; the marker span tags that character so it can be found
        // again after the text has been copied into a builder and shown.
        final SpannableString span = new SpannableString(" ");
        final Object marker = new Object();
        span.setSpan(marker, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The load may finish after the text has been set; the marker lets the shown text take the
        // icon late.
        ImageLoader2.loadBitmap(colorElement.resId, realUrl, ICON_WIDTH, ICON_HEIGHT, new ImageLoader2.BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(int resId, Bitmap bitmap) {
                if (BitmapUtil2.isBitmapValid(bitmap)) {
                    BitmapImageSpan imageSpan = new BitmapImageSpan(getContext(), bitmap);
                    imageSpan.getDrawable().setBounds(0, 0, ICON_WIDTH, ICON_HEIGHT);
                    // Setting the image on the original span too covers a load that finishes
                    // before the span is appended, since append copies the spans present at that
                    // moment.
                    span.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    CharSequence shown = noticeText.getText();
                    // If the banner now shows another notice, the marker is absent and
                    // getSpanStart returns -1, so a late icon never lands in the wrong text.
                    if (shown instanceof Spanned && ((Spanned) shown).getSpanStart(marker) >= 0) {
                        // The shown text is copied and set again so the TextView redraws with the
                        // icon in place.
                        SpannableStringBuilder updated = new SpannableStringBuilder(shown);
                        updated.setSpan(imageSpan, updated.getSpanStart(marker), updated.getSpanEnd(marker), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        noticeText.setText(updated);
                    }
                }
            }
        });

        return span;
    }

    private SpannableString createTextSpan(RoomLiveNotice.ConColor colorElement) {
        return StyledText.of(colorElement.c).color(Color.parseColor(colorElement.cl)).toSpannable();
    }

    /**
     * 进场动画
     * @param view
     * @param translationX
     * @return ObjectAnimator
     */
    protected ObjectAnimator createEnterAnimator(View view, int translationX) {
        // Placing the view before the animator starts keeps it from showing at its resting
        // position for the first frame.
        view.setTranslationX(translationX);
        // Fades in while sliding from translationX to 0 over one second, slowing down at the end.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder trans = PropertyValuesHolder.ofFloat("translationX", translationX, 0);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, trans);
        animator.setDuration(1000L);
        animator.setInterpolator(new DecelerateInterpolator(2f));
        return animator;
    }

    /**
     * 退场动画
     * @param view
     * @param translationX
     * @param startDelay
     * @return ObjectAnimator
     */
    protected ObjectAnimator createExitAnimator(View view, int translationX, long startDelay) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        // Moves left by translationX while fading out, speeding up, after startDelay.
        PropertyValuesHolder trans = PropertyValuesHolder.ofFloat("translationX", 0, -translationX);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, trans);
        animator.setDuration(1000L);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(new AccelerateInterpolator(2f));
        return animator;
    }

    /**
     * 滚动动画
     * @param view
     * @param translationX
     * @param startDelay
     * @return ObjectAnimator
     */
    protected ObjectAnimator createScrollAnimator(View view, int translationX, long startDelay, long duration) {
        // A linear interpolator keeps the text scrolling at a constant speed.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, -translationX);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /**
     * 计算动画时间
     * @param text
     * @param containerWidth
     * @param scrollWidth
     * @return
     */
    protected long calcDuration(String text, int containerWidth, int scrollWidth) {
        // Duration grows with text length and with the share of the text that lies off screen. For
        // containerWidth 300, scrollWidth 100 and 40 characters, the fraction is 0.25, the result
        // is 40*0.25/10+0.5 = 1.5, giving 1500 ms. With nothing to scroll the fraction is 0 and
        // the result is the 500 ms floor.
        final float fraction = scrollWidth * 1f / (containerWidth + scrollWidth);
        final int length = text.length();

        float result = length * fraction / 10f + 0.5f;

        return (long) (result * 1000);

    }

    protected void scheduleNext() {
        // removeMessages keeps at most one message 1 pending; posting it, instead of calling
        // loadNextNotice directly, lets the current call finish before the next notice starts.
        isBusy = false;
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    protected void dispatchNext() {
        loadNextNotice();
    }

    protected void measureContainer() {
        // Falls back to the screen width when no width has been set.
        if(containerWidth == 0) {
            containerWidth = DensityUtils.getScreenWidth(AppContext.getApplication());
        }
        // Both specs 0 mean MeasureSpec UNSPECIFIED, so children report their full wanted width
        // even when the text is wider than the screen; subclasses read these measured widths right
        // after.
        measure(0, 0);
    }

    protected void hideView() {
        //停滞掉动画
        clearAnimation();
        noticeText.clearAnimation();

        setVisibility(View.GONE);
        // Clearing isBusy here is what lets the posted message 1 start the next queued notice.
        isBusy = false;

        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    protected void release() {
        clearAnimation();
        noticeText.clearAnimation();

        setVisibility(INVISIBLE);

        // Dropping the queue discards every waiting notice; a later enqueueNotice creates a fresh
        // one.
        if (noticeQueue != null) {
            noticeQueue.clear();
            noticeQueue = null;
        }

        if (handler != null) {
            // A null token removes every pending message and callback, message 1 included, so no
            // next notice is loaded after release.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /*-------------------------------------------子类实现-----------------------------------------*/

    protected abstract boolean isLandscape();

    protected abstract void showNotice(NoticeItem noticeItem);

    protected abstract int getLayoutId();

    protected abstract void initChildViews();

    protected abstract void handleCustomMessage(BaseBroadCastView parent, Message msg);

    /**
     * 设置左侧小图,以及更新老文字tag布局
     * @param iconUrl
     * @param draweeView
     */
    protected abstract void loadLeftSmallIcon(String iconUrl, SimpleDraweeView draweeView);

    protected abstract void loadConvexIcon(String iconUrl, SimpleDraweeView draweeView);

    protected abstract void loadLargeConvexIcon(String iconUrl, SimpleDraweeView draweeView);

    /**
     * Holds the view weakly so pending messages don't keep a detached banner in memory; once the
     * view is collected, messages are ignored.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<BaseBroadCastView> viewRef;

        WeakHandler(BaseBroadCastView parent) {
            viewRef = new WeakReference<>(parent);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseBroadCastView parent = viewRef.get();
            if (parent == null) {
                return;
            }

            if (msg.what == 1) {
                parent.dispatchNext();
            } else {
                //子类自己的消息处理
                parent.handleCustomMessage(parent,msg);
            }

            super.handleMessage(msg);
        }
    }
}
