/*
 * Room panel with a rank header, an optional minute and second countdown, and a vertical list
 * below that expands and collapses. Header and up-button clicks go to a presenter set through
 * setPresenter. expandBc and collapseBc animate the list container's height through one shared
 * ValueAnimator, and the animating flag decides which call wins when they overlap. The whole panel
 * slides sideways through slideIn and slideOut. While the list is shown, the view keeps its
 * parents from intercepting touches so the list can scroll.
 */
package com.quavatro.cyvozo.business.room.generialrank;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import torviNor.widget.SafeLinearLayoutManager;
import com.quavatro.cyvozo.business.room.generialrank.bean.TimeInfo;
import com.quavatro.cyvozo.business.room.generialrank.bean.listinfo.BaseItemInfo;
import com.quavatro.cyvozo.business.room.generialrank.holder.RankAdapter;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankConverter;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankLogger;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankSizes;
import com.quavatro.cyvozo.business.room.generialrank.logic.GenerialRankViews;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.resourcemanage.api.service.TypefaceService;

import java.util.ArrayList;

public class GenerialRankView extends RelativeLayout implements View.OnClickListener {

    /**
     * True only from the start to the end of an expand animation. Collapse never sets it, which is
     * how both guards tell a running expand from a running collapse.
     */
    private boolean animating = false;
    private RelativeLayout container;
    private SimpleDraweeView background;

    private RelativeLayout countDownContainer;
    private SimpleDraweeView countDownBackground;
    private TextView countDownLeft;
    private TextView countDownRight;

    private FrameLayout spreadButtonContainer;
    private ImageView spreadButton;

    private FrameLayout bcContainer;
    private RecyclerView bcRecyclerView;

    private FrameLayout upButtonContainer;
    private ImageView upButton;

    /**
     * The single height animation in flight. It is shared so that a new expand or collapse can end
     * the other one before it starts.
     */
    private ValueAnimator animator;
    private RankAdapter rankAdapter;
    private GenerialRankPresenter presenter;

    public GenerialRankView(Context context) {
        this(context, null);
    }

    public GenerialRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenerialRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.generial_rank_view_layout, this);

        container = (RelativeLayout) findViewById(R.id.a_container);
        background = (SimpleDraweeView) findViewById(R.id.a_bg);

        countDownContainer = (RelativeLayout) findViewById(R.id.a_count_down_container);
        countDownBackground = (SimpleDraweeView) findViewById(R.id.a_count_down_bg);
        countDownLeft = (TextView) findViewById(R.id.a_count_down_left);
        countDownRight = (TextView) findViewById(R.id.a_count_down_right);


        spreadButtonContainer = (FrameLayout) findViewById(R.id.a_spread_button_container);
        spreadButton = (ImageView) findViewById(R.id.a_spread_button);

        bcContainer = (FrameLayout) findViewById(R.id.b_c_container);
        bcRecyclerView = (RecyclerView) findViewById(R.id.b_c_recyclerview);


        upButtonContainer = (FrameLayout) findViewById(R.id.up_button_container);
        upButton = (ImageView) findViewById(R.id.up_button);

        // Starting GONE is what onClick reads as closed, so the first header tap asks to open the
        // list.
        bcContainer.setVisibility(View.GONE);
        // Item changes from setRankList are redrawn without animated row transitions.
        disableItemAnimations();

        // 初始化recyclerView
        rankAdapter = new RankAdapter();
        // Stable ids let RecyclerView match rows across setItems calls. This relies on RankAdapter
        // returning a distinct getItemId per item.
        rankAdapter.setHasStableIds(true);

        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(context, SafeLinearLayoutManager.VERTICAL, false);
        bcRecyclerView.setLayoutManager(layoutManager);
        bcRecyclerView.setAdapter(rankAdapter);

        container.setOnClickListener(this);
        upButtonContainer.setOnClickListener(this);

        TypefaceService typefaceService = ServiceLocator.getInstance().getService(TypefaceService.class);


        // If the font cannot be loaded, the countdown keeps its default typeface.
        Typeface typeface = typefaceService.loadTypeface(getContext().getAssets(), "DINCond-Bold-Num-Regular.ttf");
        if (typeface != null) {
            countDownLeft.setTypeface(typeface);
            countDownRight.setTypeface(typeface);
        }

    }

    /**
     * Zeroes every item animation duration. For a SimpleItemAnimator it also turns off change
     * animations, so a changed row is rebound in place rather than cross-faded. A null animator
     * leaves nothing to disable.
     */
    public void disableItemAnimations() {
        RecyclerView.ItemAnimator itemAnimator = bcRecyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
        }

    }

    /**
     * While the list is shown, every event asks the parent chain not to intercept, so a vertical
     * drag inside the list is not taken by an enclosing scrolling container. When the list is
     * hidden, parents intercept as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (bcContainer != null && bcContainer.getVisibility() == View.VISIBLE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Until this is set, onClick ignores every tap.
     */
    public void setPresenter(GenerialRankPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows or hides the countdown box. If visible is true and timeInfo is null, the box shows
     * with its previous text.
     */
    public void updateCountDown(boolean visible, TimeInfo timeInfo) {
        if (container == null) return;

        if (visible) {
            countDownContainer.setVisibility(View.VISIBLE);
            if (timeInfo != null) {
                countDownLeft.setText(timeInfo.mMin);
                countDownRight.setText(timeInfo.mSec);
            }
        } else {
            countDownContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Applies header styling from config strings. Empty URLs or colors leave the current image or
     * color unchanged. When countDownVisible is false, the countdown is hidden and its colors and
     * background are skipped.
     */
    public void updateView(
            String bgUrl,
            boolean countDownVisible,
            int countDownNum,
            String countDownBgUrl,
            String countDownTextColor,
            String spreadButtonBgGradientColos) {

        if (container == null) return;

        if (!TextUtils.isEmpty(bgUrl)) {
            GenerialRankSizes.loadImage(bgUrl, background, -1, 150, 50);
        }

        if (countDownVisible) {
            countDownContainer.setVisibility(View.VISIBLE);

            applyTextColor(countDownTextColor, countDownLeft);
            applyTextColor(countDownTextColor, countDownRight);


            if (!TextUtils.isEmpty(countDownBgUrl)) {
                GenerialRankSizes.loadImage(countDownBgUrl, countDownBackground, -1, 52, 24);
            }

        } else {
            countDownContainer.setVisibility(View.GONE);
        }

        // Gives the spread button a two-stop gradient background. If splitting yields one color,
        // it is used for both stops. If it yields none, the method returns, and since this is the
        // last step nothing else is skipped.
        if (!TextUtils.isEmpty(spreadButtonBgGradientColos)) {
            String[] colors = GenerialRankConverter.splitGradientColors(spreadButtonBgGradientColos);


            if (colors == null || colors.length <= 0) {
                return;
            }

            String start = colors[0];
            String end = colors.length > 1 ? colors[1] : colors[0];
            GenerialRankViews.setLabelBackground(spreadButtonContainer,
                    start, "#cc",
                    end, "#cc",
                    3,
                    3, 0, 0);
        }
    }

    public void setRankList(ArrayList<BaseItemInfo> infos) {
        if (rankAdapter == null) return;

        rankAdapter.setItems(infos);
    }

    /**
     * Sets the list container's height at once, without animation. The next expand or collapse
     * overwrites it.
     */
    public void setContainerHeight(int listContainerHeight) {
        ViewGroup.LayoutParams params = bcContainer.getLayoutParams();
        params.height = listContainerHeight;
        bcContainer.setLayoutParams(params);
    }

    /**
     * Animates translationX from 0 to minus the default width over 400 ms, leaving the panel
     * shifted left by that width. Example: with a default width of 300, translationX runs 0 to
     * -300. The view becomes visible when the animation starts.
     */
    public void slideIn(AnimatorListenerAdapter listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0, -1.0f * GenerialRankSizes.getDefaultWidth()).setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);

                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });

        animator.start();
    }

    /**
     * 收缩
     */
    public void slideOut(AnimatorListenerAdapter listener) {
        // Reverses slideIn over 600 ms, from minus the default width back to 0. The view is set
        // INVISIBLE only at the end, so it keeps its layout space. Only onAnimationEnd is
        // forwarded to the listener.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, -1.0f * GenerialRankSizes.getDefaultWidth(), 0)
                .setDuration(600);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        animator.start();
    }

    /**
     * Opens the list by animating its height from 0 up to from, so from is the target height.
     * Example: expandBc(480, l) grows the height from 0 to 480 over the default ValueAnimator
     * duration. Then it flips the arrow and shows the up button.
     */
    public void expandBc(int from, AnimatorListenerAdapter expendListener) {

        GenerialRankLogger.logLogic("openBC");

        if (bcContainer == null) return;

        // 动画进行中时的保护
        if (animator != null && animator.isRunning()) {
            if (animating) {
                return;
            } else {
                animating = false;
                animator.end();
            }
        }

        GenerialRankLogger.logLogic("openBC 23");

        // 设置为可见
        bcContainer.setVisibility(VISIBLE);
        // Always starts from 0, so after an interrupted collapse the list regrows from empty.
        animator = createHeightAnimator(bcContainer, 0, from);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spreadButton.setImageResource(R.drawable.room_real_time_arrow_top);
                upButtonContainer.setVisibility(VISIBLE);

                // 结束动画
                animating = false;
                if (expendListener != null) {
                    expendListener.onAnimationEnd(animation);
                }

            }

            @Override
            public void onAnimationStart(Animator animation) {
                // 开始动画
                animating = true;

                if (expendListener != null) {
                    expendListener.onAnimationStart(animation);
                }
            }
        });

        animator.start();
    }

    /**
     * Closes the list by animating its height from its current value down to 0, then hiding it.
     */
    public void collapseBc(AnimatorListenerAdapter collapseListener) {

        GenerialRankLogger.logLogic("closeBC");
        if (bcContainer == null) return;

        // 动画进行中时的保护
        if (animator != null && animator.isRunning()) {
            if (animating) {
                animating = false;
                animator.end();
            } else {
                return;
            }
        }
        GenerialRankLogger.logLogic("closeBC 23");
        // Uses the real current height so the collapse starts where the list is, for example 480
        // after an expand to 480.
        int current = bcContainer.getHeight();
        animator = createHeightAnimator(bcContainer, current, 0);

        // There is no onAnimationStart here, so animating stays false for the whole collapse,
        // which both guards rely on.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spreadButton.setImageResource(R.drawable.room_real_time_arrow_bottom);
                upButtonContainer.setVisibility(GONE);
                // GONE marks the list closed for onClick and stops the touch handling in
                // dispatchTouchEvent.
                bcContainer.setVisibility(GONE);
                if (collapseListener != null) {
                    collapseListener.onAnimationEnd(animation);
                }
            }
        });

        animator.start();
    }

    /**
     * Returns an unstarted animator that writes each animated int into the view's layout height
     * and reapplies the params, which requests a new layout on every frame.
     */
    private ValueAnimator createHeightAnimator(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = height;

                view.setLayoutParams(params);
            }
        });

        return animator;
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) return;

        // The header toggles by visibility: GONE asks the presenter to open, and anything else
        // asks it to close, including mid-collapse before GONE is set. The up button only closes.
        if (v.getId() == R.id.a_container) {
            if (bcContainer.getVisibility() == View.GONE) {
                presenter.openBCList();
            } else {
                presenter.closeBCList();
            }
        } else if (v.getId() == R.id.up_button_container) {
            presenter.closeBCList();
        }
    }

    /**
     * Empty strings are skipped so the text keeps its color. A non-empty string that
     * Color.parseColor cannot read throws IllegalArgumentException out to the caller.
     */
    private void applyTextColor(String colorStr, TextView textView) {
        if (TextUtils.isEmpty(colorStr)) return;

        int color = Color.parseColor(colorStr);
        textView.setTextColor(color);
    }
}
