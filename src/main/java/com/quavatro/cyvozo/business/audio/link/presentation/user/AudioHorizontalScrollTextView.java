/*
 * Shows a one-line title that scrolls sideways. It inflates a layout holding one TextView and
 * sizes itself to the text when the text is narrower than scrollViewWidth. Otherwise it fixes its
 * width and moves the text's translationX from right to left in an endless loop. setText measures
 * the text and picks between those cases; startScroll and startScrollShortDelay build one shared
 * AnimatorSet on first use, and pauseScroll halts it. Size attributes must be read before
 * initView, which depends on them, and drag gestures are swallowed.
 */
package com.quavatro.cyvozo.business.audio.link.presentation.user;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 语音聊天室标题横向滚动条
 */
public class AudioHorizontalScrollTextView extends HorizontalScrollView {

    /**
     * Title text size in pixels; -1 means the size from the inflated layout is kept.
     */
    private int scrollTextSize;
    /**
     * Pixel width the text must reach before the view fixes its width and scrolls; 0 from the
     * attributes is replaced by 97 dp in initView.
     */
    private int scrollViewWidth;

    /**
     * The single-argument constructor reads no attributes, so scrollTextSize is set to -1 and the
     * inflated title keeps its layout size.
     */
    public AudioHorizontalScrollTextView(Context context) {
        super(context);
        scrollTextSize = -1;
        initView(context);
    }

    public AudioHorizontalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initView because initView applies scrollTextSize and the
        // scrollViewWidth fallback.
        readStyleAttributes(context, attrs);
        initView(context);
    }

    public AudioHorizontalScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleAttributes(context, attrs);
        initView(context);
    }

    protected void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioHorizontalScrollTextView);
        this.scrollTextSize = a.getDimensionPixelSize(R.styleable.AudioHorizontalScrollTextView_scrollTextSize, -1);
        scrollViewWidth = a.getDimensionPixelSize(R.styleable.AudioHorizontalScrollTextView_scrollViewWidth, 0);
        a.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Move events are consumed here and never reach HorizontalScrollView, so a finger cannot
        // drag the title; other actions are handled as usual.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 控件
     */
    private TextView titleView;

    void initView(Context context) {
        // 里面的控件组成
        View items = LayoutInflater.from(context).inflate(R.layout.audio_scroll_layout, null);
        titleView = (TextView) items.findViewById(R.id.title);
        if (scrollTextSize != -1) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scrollTextSize);
        }
        // The single-argument constructor never reads attributes, so the field keeps its default 0
        // and always ends up with 97 dp here.
        if (scrollViewWidth == 0) {
            scrollViewWidth = DensityUtils.dpToPx(getContext(), 97f);
        }
        addView(items);
    }


    public void setText(String text) {
        setText(text, false);
    }

    public void setText(String text, boolean firstLoad) {
        titleView.setText(text);

        // A 0 spec is MeasureSpec.UNSPECIFIED with size 0, so the TextView reports the full width
        // of its text without any limit.
        titleView.measure(0, 0);
        ViewGroup.LayoutParams viewGroup = getLayoutParams();
        // Narrower text wraps its content with no animation; wider or equal text gets the fixed
        // width and starts scrolling, and firstLoad picks the 1 s delay over the 3 s one.
        if (titleView.getMeasuredWidth() < scrollViewWidth) {
            viewGroup.width = LayoutParams.WRAP_CONTENT;
        } else {
            viewGroup.width = scrollViewWidth;
            if (firstLoad) {
                startScrollShortDelay();
            } else {
                startScroll();
            }
        }
    }

    ObjectAnimator scrollAnimatorLeft;
    ObjectAnimator scrollAnimatorLoop;
    AnimatorSet scrollAnimatorSet;

    @SuppressLint("NewApi")
    public void startScroll() {
        // Only strictly wider text animates: text exactly scrollViewWidth wide gets the fixed
        // width from setText but no animation here.
        if (titleView.getMeasuredWidth() > scrollViewWidth) {
            // The set is built once from the text present at that moment and is shared with
            // startScrollShortDelay; whichever runs first fixes the distances and durations for
            // all later calls.
            if (null == scrollAnimatorSet) {
                float textwidth = titleView.getPaint().measureText(titleView.getText().toString());
                // Leg one slides once from rest to one text width plus a 30 dp gap past the left
                // edge; leg two then starts at scrollViewWidth, just past the right edge, and
                // repeats forever.
                scrollAnimatorLeft = ObjectAnimator.ofFloat(titleView, "translationX", 0, -textwidth - DensityUtils.dpToPx(getContext(), 30f));
                // Duration is distance / 0.07, i.e. 0.07 px per ms: a 200 px text plus a 60 px gap
                // (30 dp at density 2) gives 260 / 0.07 ≈ 3714 ms.
                scrollAnimatorLeft.setDuration((int) ((DensityUtils.dpToPx(getContext(), 30f) + textwidth) / 0.07f));
                scrollAnimatorLeft.setRepeatCount(0);
                scrollAnimatorLoop = ObjectAnimator.ofFloat(titleView, "translationX", scrollViewWidth, -textwidth - DensityUtils.dpToPx(getContext(), 30f));
                scrollAnimatorLoop.setDuration((int) ((textwidth + DensityUtils.dpToPx(getContext(), 30f) + scrollViewWidth) / 0.07f));
                scrollAnimatorLoop.setRepeatCount(ValueAnimator.INFINITE);
                scrollAnimatorSet = new AnimatorSet();
                scrollAnimatorSet.playSequentially(scrollAnimatorLeft, scrollAnimatorLoop);

            }
            // A running set is resumed, which undoes pauseScroll; a set that is not running
            // restarts from leg one after 3 s.
            if (!scrollAnimatorSet.isRunning()) {
                scrollAnimatorSet.setStartDelay(3000);
                scrollAnimatorSet.start();

            } else {
                scrollAnimatorSet.resume();
            }
        }
    }

    @SuppressLint("NewApi")
    public void startScrollShortDelay() {
        if (titleView.getMeasuredWidth() > scrollViewWidth) {
            if (null == scrollAnimatorSet) {
                float textwidth = titleView.getPaint().measureText(titleView.getText().toString());
                // Same as startScroll, except the travel ends at minus the text width without the
                // 30 dp gap, though the durations still count it, and the start delay is 1 s.
                scrollAnimatorLeft = ObjectAnimator.ofFloat(titleView, "translationX", 0, -textwidth);
                scrollAnimatorLeft.setDuration((int) ((DensityUtils.dpToPx(getContext(), 30f) + textwidth) / 0.07f));
                scrollAnimatorLeft.setRepeatCount(0);
                scrollAnimatorLoop = ObjectAnimator.ofFloat(titleView, "translationX", scrollViewWidth, -textwidth);
                scrollAnimatorLoop.setDuration((int) ((textwidth + DensityUtils.dpToPx(getContext(), 30f) + scrollViewWidth) / 0.07f));
                scrollAnimatorLoop.setRepeatCount(ValueAnimator.INFINITE);
                scrollAnimatorSet = new AnimatorSet();
                scrollAnimatorSet.playSequentially(scrollAnimatorLeft, scrollAnimatorLoop);

            }
            if (!scrollAnimatorSet.isRunning()) {
                scrollAnimatorSet.setStartDelay(1000);
                scrollAnimatorSet.start();

            } else {
                scrollAnimatorSet.resume();
            }
        }
    }

    /**
     * Keeps the animation's position so a later start call resumes from it; before the set exists
     * this does nothing.
     */
    @SuppressLint("NewApi")
    public void pauseScroll() {
        if (null != scrollAnimatorSet) {
            scrollAnimatorSet.pause();
        }
    }
}
