/*
 * Floating board that stacks coloured text tips during a PK and animates them in over an anchor
 * view. showTips defers the work to the anchor's message queue and rebuilds one TextView per tip
 * in tipContainer. showBoard then attaches the board to the anchor's parent and pops it up with a
 * fade, a scale and an upward slide. Four seconds later reverseAnimations plays that animation
 * backwards. The animator field is shared: showBoard replaces it and reverseAnimations reads it.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.roompk.anim.BaseViewAnimator;
import com.quavatro.cyvozo.business.room.roompk.entity.PKPlayTipEntiry;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.ArrayList;

/**
 * PK过程中弹出的文案提示框
 */

public class PkLogBoardWindow extends FrameLayout implements TipDisplay {

    private LinearLayout tipContainer;
    /**
     * Most recent entrance animation; null until the first showBoard.
     */
    private BaseViewAnimator animator;


    public PkLogBoardWindow(Context context) {
        this(context, null);
    }

    public PkLogBoardWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkLogBoardWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.uisegment_innovationpk_tipwindow, this, true);
        tipContainer = findViewById(R.id.ll_innocationpk_tips);
    }

    /**
     * 显示PK弹出提示
     *
     * @param anchor  基准view ，主播信息布局
     */
    @Override
    public void showTips(final View anchor, final ArrayList<PKPlayTipEntiry> tipList) {
        // A null or empty list is ignored, leaving any earlier board as it is.
        if (CollectionUtils.isEmpty(tipList)) return;
        // Runs the rebuild later on the anchor's UI thread instead of inside the caller.
        anchor.post(() -> addTipViews(tipList, anchor));
    }

    private void addTipViews(ArrayList<PKPlayTipEntiry> tipList, View anchor) {
        // The board is rebuilt from scratch on each call, so the container holds exactly one view
        // per tip, in list order.
        tipContainer.removeAllViews();
        int size = tipList.size();
        for (int i = 0; i < size; i++) {
            PKPlayTipEntiry entiry = tipList.get(i);
            TextView tipView;
            // The first tip is a 14sp heading with no margin; later tips are 12sp with a 10dp top
            // margin.
            if (i == 0) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tipView = new TextView(getContext());
                tipView.setTextSize(14);
                tipView.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tipView = new TextView(getContext());
                layoutParams.topMargin = (int) AndroidUnit.DP.toPx(10);
                tipView.setTextSize(12);
                tipView.setLayoutParams(layoutParams);
            }


            tipContainer.addView(tipView);


            String content = entiry.c;
            String color = entiry.c_color;

            // Tips with empty text stay in the container but are hidden, so they still count
            // toward linenum in showBoard.
            tipView.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
            tipView.setText(content);
            if (!TextUtils.isEmpty(color)) {
                // c_color must be a string that Color.parseColor accepts, such as #RRGGBB, or it
                // throws. An empty colour falls back to white.
                tipView.setTextColor(Color.parseColor(color));
            } else {
                tipView.setTextColor(Color.WHITE);
            }
        }

        showBoard(anchor, Gravity.BOTTOM |Gravity.CENTER );
    }

    //动画效果
    public void reverseAnimations() {
        // Returns early before the first show, or when the animator set has no children.
        if (animator == null) return;
        if (animator.getAnimatorSet() == null) return;
        if (animator.getAnimatorSet().getChildAnimations() == null) return;

        for (Animator animator : animator.getAnimatorSet().getChildAnimations()) {
            // ObjectAnimator is a ValueAnimator, so each of the four entrance animations plays
            // backwards, returning the board to transparent at 0.1 scale.
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).reverse();
            }
        }
    }

    private void showBoard(View anchor, int gravity) {
        // Without a visible anchor inside a ViewGroup there is nowhere to attach the board, so
        // nothing is shown.
        if (anchor == null) return;
        if (anchor.getVisibility() != View.VISIBLE) return;
        if (anchor.getParent() == null) return;
        if (!(anchor.getParent() instanceof ViewGroup)) return;

        // Detaches from any earlier parent first, because addView below throws if the view already
        // has a parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }

        ViewGroup anchorParent = (ViewGroup) anchor.getParent();

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The top aligns with the anchor's top in the shared parent. The left margin is half the
        // screen width minus half the tip container's declared layout width, not its measured
        // width.
        lp.topMargin = anchor.getTop();
        lp.leftMargin = ((WindowUtils.getScreenWidth(getContext())) / 2) -
                (this.findViewById(R.id.ll_innocationpk_tips).getLayoutParams().width / 2);

        anchorParent.addView(this, lp);


        getHeight();
        int mAnchorHeight = anchor.getHeight();
        // One unit per three tips: 3 tips give 1.0 and an end translation of -450px, and 2 tips
        // give about 0.67 and -300px.
        float linenum = (float) tipContainer.getChildCount() / 3;
        // The board starts half the anchor's height below its slot and rises while fading in and
        // growing from 10% to full size; all four animators run together.
        animator = new BaseViewAnimator() {
            public BaseViewAnimator animate(View view) {
                playEffect(view);
                return this;
            }

            @Override
            public void playEffect(View view) {
                getAnimatorSet().playTogether(
                        ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f),
                        ObjectAnimator.ofFloat(view, "scaleX", .1f, 1.0f),
                        ObjectAnimator.ofFloat(view, "scaleY", .1f, 1.0f),
                        ObjectAnimator.ofFloat(view,"translationY",mAnchorHeight/2,linenum * -450.0f));
            }
        }.animate(this);

        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.setDuration(300);
        animator.start();
        // After 4000 ms the entrance is played backwards through the animator field.
        anchor.postDelayed(this::reverseAnimations, 4 * 1000);
    }

}
