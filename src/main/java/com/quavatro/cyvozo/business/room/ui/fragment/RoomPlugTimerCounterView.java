/*
 * Renders one rolling room message from a RoomRollMsgEvent as a banner in one of two layouts. When
 * isCpGift is 1 it shows template 2, with a gift icon and two clickable portraits; any other value
 * shows template 1, with an icon, styled text in a title and a marquee, and a countdown. setData
 * stores the event, fills the chosen template and sizes its two background views, recording the
 * banner width in totalLength. updateTime redraws the countdown, startSweepLight moves a light
 * across totalLength, and clicks post events on EventBus. initViews must run before setData, and
 * setData before the others.
 */
package com.quavatro.cyvozo.business.room.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.event.RangeEvent;
import com.quavatro.cyvozo.business.room.ui.event.RoomRollMsgEvent;
import com.quavatro.cyvozo.business.room.ui.event.TextFlagEvent;
import com.quavatro.cyvozo.business.room.widget.CustomTypefaceSpan;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.business.private_fm.view.MarqueeView;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import de.greenrobot.event.EventBus;

/**
 * Room plug timer counter view .
 */
public class RoomPlugTimerCounterView extends CustomBaseViewRelative implements View.OnClickListener {
    private View template1View;//模板1

    private SimpleDraweeView squareIconView;//方形图标
    private SimpleDraweeView circularIconView;//圆形图标
    private TextView timeView;//倒计时
    private TextView titleView;//文字内容
    private MarqueeView marqueeView;//文字滚动
    private SimpleDraweeView decorateView;//装饰图

    private View leftContainer;

    private View view1Bg;
    private View view2Bg;

    private ImageView sweepLightView;//扫光
    private AnimatorSet animatorSet;
    /**
     * Banner width in pixels, set only when setData finds usable bgColors. It stays 0 until then,
     * otherwise keeps the value from an earlier event, and sets both the sweep-light distance and
     * its duration.
     */
    private int totalLength;

    private View template2View;//模板2（CP礼物）
    private View template2View1Bg;//背景
    private View template2View2Bg;//半透明背景
    private SimpleDraweeView template2DecorateView;//装饰图

    private SimpleDraweeView giftIconView;
    private SimpleDraweeView portrait1View;
    private SimpleDraweeView portrait2View;
    private TextView template2TimeText;
    private ImageView template2SweepLight;

    private Typeface typeface; // 字体
    /**
     * User ids for the two portraits, taken from cpGiftInfos by sender flag. setData never resets
     * them, so an event with no matching entry leaves the previous id, or 0 if none was ever set.
     */
    private int portrait1Uid = 0;
    private int portrait2Uid = 0;

    public RoomPlugTimerCounterView(Context context) {
        super(context);
    }

    public RoomPlugTimerCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_room_plug_timer_counter;
    }

    /**
     * The last event passed to setData, null included. updateTime and onClick read this reference,
     * so they see any later change made to the object.
     */
    public RoomRollMsgEvent rollMsgEvent;

    @Override
    protected void initViews() {
        template1View = findViewById(R.id.template1);
        squareIconView = (SimpleDraweeView) findViewById(R.id.icon_view_square);
        circularIconView = (SimpleDraweeView) findViewById(R.id.icon_view_circular);
        timeView = (TextView) findViewById(R.id.tv_time);
        titleView = (TextView) findViewById(R.id.tv_title);
        marqueeView = (MarqueeView) findViewById(R.id.marqueeview);
        decorateView = (SimpleDraweeView) findViewById(R.id.decorate_view);
        leftContainer = findViewById(R.id.left_container);
        leftContainer.setOnClickListener(this);

        view1Bg = findViewById(R.id.view1_bg);
        view2Bg = findViewById(R.id.view2_bg);

        sweepLightView = (ImageView) findViewById(R.id.iv_sweep_light);
        sweepLightView.setVisibility(GONE);

        template2View = findViewById(R.id.template2);
        template2View.setOnClickListener(this);

        template2View1Bg = findViewById(R.id.template2_view1_bg);
        template2View2Bg = findViewById(R.id.template2_view2_bg);
        template2DecorateView = (SimpleDraweeView) findViewById(R.id.template2_decorate_view);

        giftIconView = (SimpleDraweeView) findViewById(R.id.gift_icon);
        portrait1View = (SimpleDraweeView) findViewById(R.id.portrait1);
        portrait1View.setOnClickListener(this);
        portrait2View = (SimpleDraweeView) findViewById(R.id.portrait2);
        portrait2View.setOnClickListener(this);
        template2TimeText = (TextView) findViewById(R.id.template2_tv_time);
        template2SweepLight = (ImageView) findViewById(R.id.template2_iv_sweep_light);

        // Loaded once here, then reused for both countdown texts and for every content segment
        // whose c_type is not 1.
        typeface = ServiceLocator.getInstance().getService(TypefaceService.class)
            .loadTypeface(getContext().getAssets(), "DINNextW1GNum-BoldItalic.ttf");

    }

    /**
     * Each branch hides the other template first, so only one is visible after a non-null call.
     * Parts whose data is missing or empty are skipped and keep what an earlier call drew.
     */
    public void setData(final RoomRollMsgEvent roomRollMsgEvent) {
        this.rollMsgEvent = roomRollMsgEvent;

        // A null event is stored and no view is touched, which makes updateTime and the jump
        // clicks do nothing.
        if (rollMsgEvent == null) {
            return;
        }

        if (rollMsgEvent.isCpGift == 1) {//template 2
            template1View.setVisibility(GONE);
            template2View.setVisibility(VISIBLE);

            if (!CollectionUtils.isEmpty(rollMsgEvent.cpGiftInfos)) {
                // An entry with a non-zero uid fills portrait 1 when sender is 1 and portrait 2
                // when sender is 0; an entry with uid 0 supplies the gift icon. Entries with an
                // empty image are ignored, and when several match one slot the last one wins.
                for (RoomRollMsgEvent.CpGiftInfo cpGiftInfo : rollMsgEvent.cpGiftInfos) {
                    if (cpGiftInfo.uid != 0 && cpGiftInfo.sender == 1 && !TextUtils.isEmpty(cpGiftInfo.c)) {
                        ImageLoader2.loadImage(cpGiftInfo.c, portrait1View, R.drawable.default_head, 31, 31);
                        portrait1Uid = cpGiftInfo.uid;
                    }

                    if (cpGiftInfo.uid != 0 && cpGiftInfo.sender == 0 && !TextUtils.isEmpty(cpGiftInfo.c)) {
                        ImageLoader2.loadImage(cpGiftInfo.c, portrait2View, R.drawable.default_head, 31, 31);
                        portrait2Uid = cpGiftInfo.uid;
                    }

                    if (cpGiftInfo.uid == 0 && !TextUtils.isEmpty(cpGiftInfo.c)) {
                        ImageLoader2.loadImage(cpGiftInfo.c, giftIconView, R.drawable.default_head, 31, 31);
                    }
                }
            }

            if (rollMsgEvent.showTime != null) {
                if (rollMsgEvent.showTime.is_show) {
                    template2TimeText.setTypeface(typeface);
                    template2TimeText.setTextColor(Color.parseColor(rollMsgEvent.showTime.c_color));
                    template2TimeText.setVisibility(VISIBLE);
                    // remain_time is scaled by 1000 and truncated to a long before formatting, so
                    // 12.5 becomes 12500. c_color must be a string Color.parseColor accepts, or it
                    // throws. A null showTime leaves the time view's visibility as it was.
                    template2TimeText.setText(AppUtils2.formatClock((long) (rollMsgEvent.showTime.remain_time * 1000)));
                } else {
                    template2TimeText.setVisibility(GONE);
                }
            }

            if (!CollectionUtils.isEmpty(rollMsgEvent.sources)) {
                if (!TextUtils.isEmpty(rollMsgEvent.sources.get(0).source)) {
                    // Only the first source serves as the decoration image.
                    ImageLoader2.loadImage(template2DecorateView, rollMsgEvent.sources.get(0).source, ImageRequest.CacheChoice.DEFAULT);
                }
            }

            if (!CollectionUtils.isEmpty(rollMsgEvent.bgColors)) {
                if (!TextUtils.isEmpty(rollMsgEvent.bgColors.get(0).start_color) && !TextUtils.isEmpty(rollMsgEvent.bgColors.get(0).end_color)) {
                    template2View1Bg.setBackgroundDrawable(BitmapUtil2.createGradientDrawable(rollMsgEvent.bgColors.get(0).start_color, rollMsgEvent.bgColors.get(0).end_color, 0, 0, DensityUtils.dpToPx(getContext(), 50.0f), 0));
                    // 在 # 后插入 66 作为透明度
                    StringBuilder builder1 = new StringBuilder(rollMsgEvent.bgColors.get(0).start_color);
                    // For example, "#FF8800" becomes "#66FF8800".
                    builder1.insert(1, "66");
                    StringBuilder builder2 = new StringBuilder(rollMsgEvent.bgColors.get(0).end_color);
                    builder2.insert(1, "66");
                    template2View2Bg.setBackgroundDrawable(BitmapUtil2.createGradientDrawable(builder1.toString(), builder2.toString(), 0, DensityUtils.dpToPx(getContext(), 50.0f), 0, 0));

                    // A missing showTime is treated as a hidden time, so this branch works
                    // whether or not showTime is set.
                    boolean isShowTime = rollMsgEvent.showTime != null && rollMsgEvent.showTime.is_show;
                    Rect bound = new Rect();
                    TextPaint textPaint = template2TimeText.getPaint();
                    // The time text is measured after it was set above, so the width matches the
                    // current countdown; a hidden time adds 0.
                    textPaint.getTextBounds(template2TimeText.getText().toString(), 0, template2TimeText.getText().length(), bound);
                    int timeTextWidth = isShowTime ? bound.width() : 0;
                    RelativeLayout.LayoutParams view1LayoutParams = new RelativeLayout.LayoutParams(template2View1Bg.getLayoutParams());
                    // Both backgrounds get 106dp plus the time width, and the banner gets 122dp
                    // plus it. At density 2 with a 60px time text, that is 272px for each
                    // background and 304px for totalLength.
                    view1LayoutParams.width = DensityUtils.dpToPx(getContext(), 106) + timeTextWidth;
                    view1LayoutParams.topMargin = DensityUtils.dpToPx(getContext(), 5.0f);
                    view1LayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 15.0f);
                    template2View1Bg.setLayoutParams(view1LayoutParams);
                    RelativeLayout.LayoutParams view2LayoutParams = new RelativeLayout.LayoutParams(template2View2Bg.getLayoutParams());
                    view2LayoutParams.width = DensityUtils.dpToPx(getContext(), 106) + timeTextWidth;
                    view2LayoutParams.topMargin = DensityUtils.dpToPx(getContext(), 5.0f);
                    view2LayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 15.0f);
                    template2View2Bg.setLayoutParams(view2LayoutParams);
                    totalLength = DensityUtils.dpToPx(getContext(), 122) + timeTextWidth;
                }
            }

        } else {
            template1View.setVisibility(VISIBLE);
            template2View.setVisibility(GONE);

            //头像
            if (rollMsgEvent.ptr != null && !TextUtils.isEmpty(rollMsgEvent.ptr.icon)) {
                // Type 1 selects the circular icon and any other type the square one; the unused
                // view is hidden.
                if (rollMsgEvent.ptr.type == 1) {
                    squareIconView.setVisibility(GONE);
                    circularIconView.setVisibility(VISIBLE);
                    ImageLoader2.loadImage(rollMsgEvent.ptr.icon, circularIconView, R.drawable.default_head, 31, 31);
                } else {
                    squareIconView.setVisibility(VISIBLE);
                    circularIconView.setVisibility(GONE);
                    ImageLoader2.loadImage(rollMsgEvent.ptr.icon, squareIconView, R.drawable.default_head, 31, 31);
                }

            }

            //设置装饰图片
            if (!CollectionUtils.isEmpty(rollMsgEvent.sources)) {
                if (!TextUtils.isEmpty(rollMsgEvent.sources.get(0).source)) {
                    ImageLoader2.loadImage(decorateView, rollMsgEvent.sources.get(0).source, ImageRequest.CacheChoice.DEFAULT);
                }
            }

            //设置动态文本
            if (!CollectionUtils.isEmpty(rollMsgEvent.contentInfos)) {
                StringBuilder builder = new StringBuilder();
                StringBuilder final_string_builder = new StringBuilder();
                // First pass joins every segment's text, so the Spannable has its full length
                // before any span is attached.
                for (RoomRollMsgEvent.ContentInfo contentInfo : rollMsgEvent.contentInfos) {
                    builder.append(contentInfo.c);
                }

                final Spannable spannable = new SpannableString(builder.toString());

                for (RoomRollMsgEvent.ContentInfo contentInfo : rollMsgEvent.contentInfos) {
                    // Second pass rebuilds the same string only to find each segment's start
                    // offset. With segments "Hi " and "Bob", the span for "Bob" covers offsets 3
                    // to 6.
                    int start = final_string_builder.length();
                    final_string_builder.append(contentInfo.c);
                    // Segments with c_type 1 keep the default font and all others get the loaded
                    // typeface. A non-empty c_color adds a color span over the same range.
                    if (contentInfo.c_type != 1) {
                        spannable.setSpan(new CustomTypefaceSpan(typeface), start, start + contentInfo.c.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    if (!TextUtils.isEmpty(contentInfo.c_color)) {
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(contentInfo.c_color)), start, start + contentInfo.c.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                }

                // The marquee gets a SpannableStringBuilder holding the spans, and the title gets
                // the Spannable itself. The title's text is what gets measured for the background
                // widths below.
                SpannableStringBuilder builderA = new SpannableStringBuilder();
                builderA.append(spannable);

                marqueeView.showText(builderA);
                marqueeView.startMarquee();

                titleView.setText(spannable);
            }

            if (rollMsgEvent.showTime != null) {
                if (rollMsgEvent.showTime.is_show) {
                    timeView.setTypeface(typeface);
                    timeView.setTextColor(Color.parseColor(rollMsgEvent.showTime.c_color));
                    timeView.setVisibility(VISIBLE);
                    timeView.setText(AppUtils2.formatClock((long) (rollMsgEvent.showTime.remain_time * 1000)));
                } else {
                    timeView.setVisibility(GONE);
                }
            }

            //动态文本背景颜色
            if (!CollectionUtils.isEmpty(rollMsgEvent.bgColors)) {
                if (!TextUtils.isEmpty(rollMsgEvent.bgColors.get(0).start_color) && !TextUtils.isEmpty(rollMsgEvent.bgColors.get(0).end_color)) {
                    view1Bg.setBackgroundDrawable(BitmapUtil2.createGradientDrawable(rollMsgEvent.bgColors.get(0).start_color, rollMsgEvent.bgColors.get(0).end_color, 0, 0, DensityUtils.dpToPx(getContext(), 50.0f), 0));
                    // 在 # 后插入 66 作为透明度
                    StringBuilder builder1 = new StringBuilder(rollMsgEvent.bgColors.get(0).start_color);
                    builder1.insert(1, "66");
                    StringBuilder builder2 = new StringBuilder(rollMsgEvent.bgColors.get(0).end_color);
                    builder2.insert(1, "66");
                    view2Bg.setBackgroundDrawable(BitmapUtil2.createGradientDrawable(builder1.toString(), builder2.toString(), 0, DensityUtils.dpToPx(getContext(), 50.0f), 0, 0));

                    Rect bound = new Rect();
                    TextPaint textPaint = titleView.getPaint();
                    textPaint.getTextBounds(titleView.getText().toString(), 0, titleView.getText().length(), bound);
                    // Title width is capped at 155dp. At density 2 a 400px title becomes 310px;
                    // with an 80px time shown, each background is 310 + 98 + 80 = 488px and
                    // totalLength is 310 + 128 + 80 = 518px.
                    int titleWidth = bound.width() > DensityUtils.dpToPx(getContext(), 155) ? DensityUtils.dpToPx(getContext(), 155f) : bound.width();
                    boolean isShowTime = rollMsgEvent.showTime != null && rollMsgEvent.showTime.is_show;
                    Rect timeBound = new Rect();
                    TextPaint timePaint = timeView.getPaint();
                    timePaint.getTextBounds(timeView.getText().toString(), 0, timeView.getText().length(), timeBound);
                    int timeTextWidth = isShowTime ? timeBound.width() : 0;
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(view1Bg.getLayoutParams());
                    // A shown time adds 49dp of padding instead of 33dp, on top of its own width;
                    // the banner total adds 64dp instead of 48dp.
                    layoutParams1.width = titleWidth + DensityUtils.dpToPx(getContext(), isShowTime ? 49 : 33) + timeTextWidth;
                    layoutParams1.topMargin = DensityUtils.dpToPx(getContext(), 5.0f);
                    view1Bg.setLayoutParams(layoutParams1);

                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(view2Bg.getLayoutParams());
                    layoutParams2.width = titleWidth + DensityUtils.dpToPx(getContext(), !isShowTime ? 33 : 49) + timeTextWidth;
                    layoutParams2.topMargin = DensityUtils.dpToPx(getContext(), 5.0f);
                    view2Bg.setLayoutParams(layoutParams2);
                    totalLength = titleWidth + DensityUtils.dpToPx(getContext(), isShowTime ? 64 : 48) + timeTextWidth;

                }
            }

        }
    }

    public int getmTotalLength() {
        return totalLength;
    }

    /**
     * Redraws only the text of the visible template's countdown from remain_time. It changes
     * neither remain_time nor visibility, so the shown value moves only when the stored event's
     * remain_time is changed.
     */
    public void updateTime() {
        if (rollMsgEvent == null || rollMsgEvent.showTime == null) {
            return;
        }
        if (rollMsgEvent.showTime.is_show) {
            if (rollMsgEvent.isCpGift == 1) {
                template2TimeText.setText(AppUtils2.formatClock((long) (rollMsgEvent.showTime.remain_time * 1000)));
            } else {
                timeView.setText(AppUtils2.formatClock((long) (rollMsgEvent.showTime.remain_time * 1000)));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (marqueeView != null)
            marqueeView.clear();
    }

    public void startSweepLight() {
        float start = 0;
        // The light travels from 0 to totalLength minus 15dp. Duration uses integer division:
        // totalLength 518 gives 1, so 1000ms, while anything under 380 gives 0, and the light
        // appears and vanishes at once.
        float end = totalLength - DensityUtils.dpToPx(getContext(), 15);
        int times = totalLength / 380;
        ObjectAnimator amin = ObjectAnimator.ofFloat(sweepLightView, View.TRANSLATION_X, start, end).setDuration(times * 1000);

        // Each call replaces the field with a new AnimatorSet. Its listener shows sweepLightView
        // at the start and hides it again at the end.
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(amin);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sweepLightView.setVisibility(GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                sweepLightView.setVisibility(VISIBLE);
            }
        });
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        // Template 1's left container posts the jump link with false and the whole of template 2
        // posts it with true. Both do nothing when there is no event or the link is empty.
        int viewId = v.getId();
        if (viewId == R.id.left_container) {
            if (rollMsgEvent == null || TextUtils.isEmpty(rollMsgEvent.jumpLink))
                return;
            EventBus.getDefault().post(new TextFlagEvent(rollMsgEvent.jumpLink, false));
        }
        if (viewId == R.id.template2) {
            if (rollMsgEvent == null || TextUtils.isEmpty(rollMsgEvent.jumpLink))
                return;
            EventBus.getDefault().post(new TextFlagEvent(rollMsgEvent.jumpLink, true));
        }
        if (viewId == R.id.portrait1) {
            try {
                // The Activity cast and the dialog come before the event is posted, so a failure
                // in either is caught and no RangeEvent is sent. The uid may be 0 when no matching
                // portrait entry was seen.
                DMGT.showRoomUserInfoDialog((Activity) getContext(), portrait1Uid, RoomManager.ins().privateChatListener);
                RangeEvent rangeEvent = new RangeEvent(portrait1Uid, 4);
                EventBus.getDefault().post(rangeEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (viewId == R.id.portrait2) {
            try {
                // Mirrors portrait 1, using the second uid and 5 as the RangeEvent's second
                // argument, and any exception here is dropped without logging.
                DMGT.showRoomUserInfoDialog((Activity) getContext(), portrait2Uid, RoomManager.ins().privateChatListener);
                RangeEvent rangeEvent = new RangeEvent(portrait2Uid, 5);
                EventBus.getDefault().post(rangeEvent);
            } catch (Exception e) {

            }
        }

    }
}
