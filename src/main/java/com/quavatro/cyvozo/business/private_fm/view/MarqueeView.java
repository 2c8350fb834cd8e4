/*
 * Shows one line of text that scrolls sideways when it is wider than the maximum width. It uses up
 * to two identical text items inside a FrameLayout whose measured width is capped at that maximum.
 * showText builds and measures the items. startMarquee then turns the measured widths and the
 * speed, in pixels per millisecond, into distances and durations for two ValueAnimators. The first
 * animator slides the first item left once; in resident mode a second, endlessly repeating
 * animator starts after it and moves both copies so they chase each other with dividerWidth
 * between them. Attaching to a window restarts a cancelled marquee and detaching cancels it.
 */
package com.quavatro.cyvozo.business.private_fm.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

public class MarqueeView extends FrameLayout {
    /**
     * Present after every showText; it is the only child when the text fits.
     */
    private MarqueeItem firstItem;
    /**
     * Second copy of the same text, added only when scrolling is needed; it first moves in the
     * loop animator.
     */
    private MarqueeItem secondItem;

    // 从 xml 读取的配置选项
    private float speed = 0.078f;  // 速度，每毫秒像素值
    /**
     * In pixels; it is also the width cap applied in onMeasure, and only text wider than it
     * scrolls.
     */
    private int maxTextWidth;       // 文字区域最大宽度
    private int dividerWidth = 0;   // 下一个文字出现的等待距离
    private int textColor = Color.WHITE;      // 文字颜色
    private int textSize;       // 文字尺寸

    private Typeface typeface = null;
    /**
     * When false, only the single scroll runs and the loop animator is created but never started.
     */
    private boolean resident = true; //true 是FM常驻 false 标签样式


    // Container 和 TextView 宽度
    private int containerWidth;
    /**
     * Both widths are refreshed by every needsScrolling call.
     */
    private int textWidth;
    private int textAndDividerWidth;

    // 每次滚动的起始和结束值
    private int scrollStartValue;
    private int scrollEndValue;
    private long scrollDuration;
    private long scrollStartDelay;
    private ValueAnimator scrollAnimator;
    /**
     * textAndDividerWidth minus containerWidth: after the first item moves this far, a copy placed
     * one text-and-divider width behind it sits exactly at the right edge.
     */
    private int scrollDistance; // 滚动的可移动距离

    // 负责无限循环的 Animator
    private int loopWidth; // 整个 loop 的宽度
    private int loopStartValue;
    private int loopEndValue;
    private long loopDuration;
    private long loopStartDelay;
    private ValueAnimator loopAnimator;


    /**
     * Defaults and XML attributes are read before any item exists, so the first showText styles
     * items with them.
     */
    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    public MarqueeView(Context context) {
        this(context, null);
    }
    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Wraps the plain string in a spannable and starts scrolling at once; measuring inside uses
     * unspecified specs, so the view need not be laid out yet.
     */
    public void setMarqueeView(String message) {
        StringBuilder mStringBuilder = new StringBuilder(message);
        SpannableString spanableInfo = new SpannableString(mStringBuilder.toString());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(spanableInfo);
        showText(builder);
        startMarquee();
    }

    //true 是FM常驻 false 标签样式
    public void setIsResident(boolean isResident) {
        this.resident = isResident;
    }

    /**
     * Rebuilds the items from scratch; when the text fits, only the first item exists and a later
     * startMarquee does nothing.
     */
    public void showText(SpannableStringBuilder text) {
        // 初始化或重置
        clear();
        // 添加第一行
        addFirstItem();
        // 设置文字
        firstItem.setMarqueeText(text);
        //先测量，确保能获取宽度
        if (!needsScrolling()) return;
        // 添加第二行
        addSecondItem();
        // 设置文字
        secondItem.setMarqueeText(text);
    }

    /**
     * 准备就绪后可调用此方法开启跑马灯
     */
    public void startMarquee() {
        // Measures again so widths reflect setter changes made since showText, and returns without
        // animating if the text now fits.
        if (!needsScrolling()) return;
        // Puts the first item at 0 and the second at the right edge, which is where the loop
        // animator expects them.
        resetPositions();
        computeScrollValues();
        // Loop values read scrollDuration, so the scroll values must be computed first.
        computeLoopValues();
        startAnimations();
    }

    /**
     * 清除当前跑马灯效果，需要重新显示可调用 {@code showText()} 方法
     */
    public void clear() {
        cancelAnimators();
        removeAllViews();
    }

    private void startAnimations() {
        // Fresh animators every time, so listeners from an earlier run cannot move the items at
        // the same time.
        cancelAnimators();

        createScrollAnimator();
        createLoopAnimator();

        scrollAnimator.start();

        // Without the loop, the text stops at the scroll end value.
        if (resident) {
            loopAnimator.start();
        }
    }

    private void createScrollAnimator() {
        // setFrameDelay is a static ValueAnimator setting, so it is not limited to this view's
        // animators.
        ValueAnimator.setFrameDelay(100);
        scrollAnimator = ValueAnimator.ofFloat(scrollStartValue, scrollEndValue);
        scrollAnimator.setDuration(scrollDuration);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.setStartDelay(scrollStartDelay);

        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Only the first item moves here; the second stays at containerWidth until the
                // loop starts.
                firstItem.setX((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * These return values from the last measurement and are zero before the first showText.
     */
    public int getMarqueenContainerWidth() {
        return containerWidth;
    }

    public int getTextWidth() {
        return textWidth;
    }

    public int getTextAndDividerWidth() {
        return textAndDividerWidth;
    }

    private void createLoopAnimator() {
        ValueAnimator.setFrameDelay(100);
        // Example with containerWidth 465, textWidth 600 and dividerWidth 135: textAndDividerWidth
        // is 735 and loopWidth is 1470, values run from 465 to -1005, and one cycle lasts about
        // 18846 ms at the default speed.
        loopAnimator = ValueAnimator.ofFloat(loopStartValue, loopEndValue);
        loopAnimator.setDuration(loopDuration);
        loopAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loopAnimator.setInterpolator(new LinearInterpolator());
        loopAnimator.setStartDelay(loopStartDelay);
        loopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Every value lies between loopStartValue and loopEndValue, both smaller in size
                // than loopWidth, so with Java's sign-keeping remainder, position equals value.
                float position = value % loopWidth;
                // 为了让第二行和第一行无论何时处于相同的相对位置
                secondItem.setX(position);
                // 当一行消失之后
                if (value > -scrollDistance) {
                    // 第一行到第二行的滚动动画不涉及到第一行的坐标，但在 loopAnimation 中却在使用
                    // 因此在此需要设置第一行的坐标与第二行相对处于同一位置
                    secondItem.setX(position);
                    // In the example, at value 465 the first item is at -270, exactly where the
                    // scroll animator left it, so the hand-over has no jump.
                    firstItem.setX(position - textAndDividerWidth);
                } else {
                    secondItem.setX(position);
                    // Once the second copy passes -scrollDistance, the first item moves one
                    // text-and-divider width behind it, to the right edge (value -270 puts it at
                    // 465); at value -1005 the first item is back at -270 and the second copy
                    // restarts at 465.
                    firstItem.setX(position + textAndDividerWidth);
                }
            }
        });
    }

    /**
     * The fields are nulled after cancelling; onAttachedToWindow treats a null scrollAnimator as a
     * stopped marquee.
     */
    private void cancelAnimators() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }

        if (loopAnimator != null) {
            loopAnimator.cancel();
            loopAnimator = null;
        }
    }

    private void computeScrollValues() {
        int scrollWidth;
        scrollStartValue = 0;
        scrollWidth = containerWidth;
        scrollDistance = textAndDividerWidth - scrollWidth;
        // Resident mode moves scrollDistance; the other mode moves only textWidth minus
        // maxTextWidth. Example: containerWidth 465, textWidth 600, dividerWidth 135 and 0.078
        // px/ms give 270 px over 3462 ms, or 135 px over 1731 ms; the added 0.5 rounds to the
        // nearest millisecond.
        scrollDuration = (long) (((!resident ? (textWidth - maxTextWidth) : scrollDistance) / speed) + 0.5f);
        scrollEndValue = -(!resident ? (textWidth - maxTextWidth) : scrollDistance);
        scrollStartDelay = 0;
    }

    private void computeLoopValues() {
        // 起始点是 containerWidth 的宽度
        loopStartValue = containerWidth;
        loopWidth = textAndDividerWidth * 2;
        loopDuration = (long) ((loopWidth / speed) + 0.5f);
        // The end lies one full loopWidth below the start value.
        loopEndValue = -(loopWidth - loopStartValue);
        // The loop begins when the single scroll ends.
        loopStartDelay = scrollDuration;
    }

    private void resetPositions() {
        // 刷新第一行
        if (firstItem != null) firstItem.setX(0);
        // 刷新第二行
        if (secondItem != null) secondItem.setX(containerWidth);
    }

    private boolean needsScrolling() {
        boolean needsScrolling = false;

        // 测量 TextView 尺寸和布局
        measure(0, 0);

        containerWidth = getMeasuredWidth();
        // With no first item, textWidth keeps its value from the previous call.
        if (firstItem != null) textWidth = firstItem.getMeasuredWidth();
        textAndDividerWidth = textWidth + dividerWidth;

        // The test uses maxTextWidth, not containerWidth; text exactly as wide as the maximum does
        // not scroll.
        if (textWidth > maxTextWidth) {
            // 文字宽度超过最大宽度，需要滚动
            needsScrolling = true;
        }

        return needsScrolling;
    }

    private void addSecondItem() {
        secondItem = createItem();
        styleItem(secondItem);
        addView(secondItem);
    }

    private void addFirstItem() {
        firstItem = createItem();
        styleItem(firstItem);
        addView(firstItem);
    }

    /**
     * WRAP_CONTENT makes each item's measured width its full text width.
     */
    private MarqueeItem createItem() {
        MarqueeItem item = new MarqueeItem(getContext());
        item.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return item;
    }

    /**
     * Uses the current settings; items already shown keep older ones until showText rebuilds them.
     */
    private void styleItem(MarqueeItem item) {
        if (item == null) {
            return;
        }
        // 垂直居中
        item.setGravity(Gravity.CENTER_VERTICAL);
        // 设置文字颜色
        item.setTextColor(textColor);
        // 设置大小
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // 设置字体（有定义的才设置）
        if (typeface != null) {
            item.setTypeface(typeface);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        // Default values in pixels for the current density; XML values below override them.
        maxTextWidth = DensityUtils.dpToPx(context, 155);
        dividerWidth = DensityUtils.dpToPx(context, 45);//dividerWidth -> 文字出现距离
        textSize = DensityUtils.dpToPx(context, 13); //文字尺寸

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle);
            if (typedArray != null) {
                maxTextWidth = typedArray.getDimensionPixelSize(R.styleable.MarqueeViewStyle_max_width, maxTextWidth);
                dividerWidth = typedArray.getDimensionPixelSize(R.styleable.MarqueeViewStyle_divider_width, dividerWidth);
                textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_text_color_copy, Color.WHITE);
                // The fallback here is the 13 dp default computed above.
                textSize = typedArray.getDimensionPixelSize(R.styleable.MarqueeViewStyle_text_size, textSize);

                // xml 中为每秒像素值，转换为每毫秒像素值；未设置时使用默认值
                speed = typedArray.getFloat(R.styleable.MarqueeViewStyle_speed_copy, -1);

                // The XML value is in pixels per second, so 78 becomes 0.078 px/ms, the same as
                // the default.
                if (speed != -1F) {
                    speed = speed / (float) 1000;
                } else {
                    speed = 0.078F;
                }

                typedArray.recycle();
            }
        }
    }

    /**
     * Negative input falls back to 0.078 px/ms; the new speed is used from the next startMarquee.
     */
    public void setSpeedPxPerSecond(int speed) {
        // 转换为每毫秒像素值
        this.speed = speed < 0 ? 0.078f : ((float) speed / (float) 1000);
    }

    public void setMaxTextWidthDp(int maxWidthDp) {
        // Non-negative input is converted from dp; negative input falls back to 155 dp.
        this.maxTextWidth = maxWidthDp < 0 ? DensityUtils.dpToPx(getContext(), 155) : DensityUtils.dpToPx(getContext(), maxWidthDp);
    }

    /**
     * Negative input falls back to 45 dp.
     */
    public void setDividerWidthDp(int dividerWidthDp) {
        this.dividerWidth = dividerWidthDp < 0 ? DensityUtils.dpToPx(getContext(), 45) : DensityUtils.dpToPx(getContext(), dividerWidthDp);
    }

    /**
     * Empty input is ignored, and Color.parseColor throws IllegalArgumentException for an unknown
     * colour; like the other style setters, it only affects items created by a later showText.
     */
    public void setTextColor(String textColor) {
        if (TextUtils.isEmpty(textColor)) {
            return;
        }
        this.textColor = Color.parseColor(textColor);
    }

    /**
     * Pixels, applied with COMPLEX_UNIT_PX in styleItem.
     */
    public void setTextSizePx(int size) {
        // Fallback is the 13 dp default.
        this.textSize = size < 0 ? DensityUtils.dpToPx(getContext(), 13) : size;
    }

    /**
     * Null is ignored, so an earlier typeface is kept.
     */
    public void setTextFont(Typeface typeface) {
        if (typeface == null) {
            return;
        }
        this.typeface = typeface;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int realWidth = getMeasuredWidth();


        // Only this view's width is capped; the children keep their wider measured widths. A
        // maxTextWidth of zero or less turns the cap off.
        if (realWidth > maxTextWidth && maxTextWidth > 0) {//如果测量宽度大于最大宽度，那么使用最大宽度设置控件宽度
            setMeasuredDimension(maxTextWidth, getMeasuredHeight());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only after a detach cancelled the animators while a second item is still a
        // child; text that fits has no second item and is skipped.
        if (scrollAnimator == null && secondItem != null && secondItem.getParent() == this) {
            startMarquee();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach leaves scrollAnimator null, which the attach check above relies on.
        cancelAnimators();
        super.onDetachedFromWindow();
    }
}
