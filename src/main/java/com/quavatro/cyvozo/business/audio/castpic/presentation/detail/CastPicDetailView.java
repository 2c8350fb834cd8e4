/*
 * Picture viewer that lives inside a layout rather than a separate activity. It inflates
 * cast_pic_detail as its child and routes clicks from the picture and its buttons to onClick. The
 * more button opens CastPicOperDialog. Close, back, or a tap on the picture runs
 * hideWithAnimation, which over 200 ms moves the picture toward contentRect's top-left corner
 * while scaling it to scale, then hides this view and its controls. Only one hide animation runs
 * at a time: starting a new one cancels the last, and both listener callbacks clear the animator
 * field.
 */
package com.quavatro.cyvozo.business.audio.castpic.presentation.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 大图展示view
 */

public class CastPicDetailView extends RelativeLayout implements View.OnClickListener {

    //容器
    private View contentView;
    //收起动画的目标位置
    private final Rect contentRect = new Rect();
    /**
     * 图片展示
     */
    private SimpleDraweeView picView;

    /**
     * 返回按钮
     */
    private ImageView backView;

    /**
     * 更多按钮
     */
    private ImageView moreView;

    /**
     * 关闭按钮
     */
    private ImageView closeView;

    /**
     * 发射按钮
     */
    private TextView castView;

    /**
     * 取消发射展示
     */
    private TextView cancelCastView;

    /**
     * 动画
     */
    private Animator animator;

    /**
     * 缩放的比例
     */
    private float scale = 0f;

    public CastPicDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context is kept because the operations dialog opened from onClick needs one.
        this.context=context;
        initView(context);
    }

    private Context context;

    void initView(Context context) {
        // The layout is inflated without a parent and attached at the end of this method as this
        // view's child. The finds below search only that inflated tree.
        View v = LayoutInflater.from(context).inflate(R.layout.cast_pic_detail, null);
        contentView = v;
        picView = (SimpleDraweeView) v.findViewById(R.id.pic_card_viewer);
        picView.setOnClickListener(this);


        backView = (ImageView) v.findViewById(R.id.back);
        backView.setOnClickListener(this);
        moreView = (ImageView) v.findViewById(R.id.more);
        moreView.setOnClickListener(this);
        closeView = (ImageView) v.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        castView = (TextView) v.findViewById(R.id.cast);
        castView.setOnClickListener(this);
        cancelCastView = (TextView) v.findViewById(R.id.cancel_cast);
        cancelCastView.setOnClickListener(this);
        this.addView(v);
    }

    /**
     * 是从哪个界面打开的
     */
    private int fromScene;

    public void setFromScene(int fromScene) {
        this.fromScene = fromScene;
    }

    /**
     * 带动画的，比例和位移变化
     */
    private void hideWithAnimation() {
        // Cancelling the running set stops two sets from animating the picture at once. Its cancel
        // handler also clears animator.
        if (animator != null) {
            animator.cancel();
        }

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator clipXAnimator, clipYAnimator, clipCardXAnimator, clipCardYanimator;
        // View.X and View.Y are positions in the parent that include translation, so the picture
        // ends with its top-left corner at contentRect's left and top.
        clipXAnimator = ObjectAnimator.ofFloat(picView, View.X, contentRect.left);
        clipYAnimator = ObjectAnimator.ofFloat(picView, View.Y, contentRect.top);

        // The same factor is used on both axes, so the picture keeps its aspect ratio as it
        // shrinks.
        clipCardXAnimator = ObjectAnimator.ofFloat(picView, View.SCALE_X, scale);
        clipCardYanimator = ObjectAnimator.ofFloat(picView, View.SCALE_Y, scale);

        // The play and with calls start all four animators together, so the move and the scale
        // finish at the same moment.
        animatorSet.play(clipXAnimator).with(clipYAnimator).with(clipCardXAnimator).with(clipCardYanimator);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is reset so the content is fully opaque the next time the view is shown.
                // The whole view is then set to GONE along with its controls.
                contentView.setAlpha(1);
                setVisibility(View.GONE);
                picView.setVisibility(View.GONE);
                backView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);
                closeView.setVisibility(View.GONE);
                castView.setVisibility(View.GONE);
                animator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled hide only hides the picture and leaves the other controls and this
                // view as they were.
                contentView.setAlpha(1);
                picView.setVisibility(View.GONE);
                animator = null;
            }
        });
        animatorSet.start();
        // The set is stored after it starts, so the next hide or a cancel can reach it.
        animator = animatorSet;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.more) {

            CastPicOperDialog dialog = new CastPicOperDialog(this.context);
            dialog.show();
        } else if (id == R.id.close || id == R.id.pic_card_viewer || id == R.id.back) {
            hideWithAnimation();
        }
    }
}
