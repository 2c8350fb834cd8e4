/*
 * Creator-style effect view. Besides the base queueing, each enqueued effect is also copied into a
 * popup list. When an effect ends, the content and label are shown and held for three seconds,
 * then hidden. During that hold, pressing the bottom item-high band of the view opens the popup
 * when it holds at least two effects. Releasing inside the band schedules the popup's automatic
 * dismissal.
 */
package com.cyvozo.gift.delegate.enterroom.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvozo.gift.R;
import com.cyvozo.gift.bitmap.IdGenerator;
import com.cyvozo.gift.delegate.model.GiftDisplayInfo;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

public class CreaterEnterRoomEffectsView extends EnterRoomEffectsView {

    /**
     * Created in initViews and used without a null check in enqueue, so initViews must run before
     * any enqueue.
     */
    private CreaterEnterRoomPopUp popUp;
    /**
     * Built once on the first consumeNext call and restarted after every effect.
     */
    private AnimatorSet animatorSet;
    private String groupId;

    public CreaterEnterRoomEffectsView(Context context, String groupId) {
        super(context);
        this.groupId = groupId;
    }

    @Override
    protected void initViews() {
        // Runs the base setup first; this method only adjusts text sizes and margins of views that
        // setup provides.
        super.initViews();

        infoText.setTextSize(17f);
        nickText.setTextSize(17f);

        popUp = new CreaterEnterRoomPopUp(getContext());

        //调整间距
        RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams)contentView.getLayoutParams();
        contentLp.leftMargin = DensityUtils.dpToPx(getContext(), 10.5f);
        contentView.setLayoutParams(contentLp);

        LinearLayout.LayoutParams labelText = (LinearLayout.LayoutParams)infoText.getLayoutParams();
        labelText.leftMargin = DensityUtils.dpToPx(getContext(), 5f);
        infoText.setLayoutParams(labelText);
    }

    @Override
    public void enqueue(GiftDisplayInfo item) {
        super.enqueue(item);
        //这里将礼物缓存到队列，popup需要更新列表
        popUp.addEffect(item);
        // When the popup is already open, it is resized and refreshed so the new item appears
        // right away.
        if (popUp.isShowing()) {
            isCreaterView();
            popUp.refreshList();
        }
    }

    public void showPopUp() {
        // A single queued effect is not enough: the popup opens only with two or more effects and
        // only if it is not already showing.
        if (popUp == null || popUp.getEffectCount() <= 1 || popUp.isShowing()) {
            return;
        }

        //如果有礼物 则popUp 显示出来
        popUp.showAsDropDown(this, 0, 0, Gravity.BOTTOM);
        isCreaterView();
        popUp.refreshList();
    }

    public void showPopUpIfContentVisible() {
        // Same rule as showPopUp, plus contentView must currently be visible.
        if (popUp == null || contentView.getVisibility() != View.VISIBLE || popUp.getEffectCount() <= 1 || popUp.isShowing()) {
            return;
        }

        //如果有礼物 则popUp 显示出来
        popUp.showAsDropDown(this, 0, 0, Gravity.BOTTOM);
        isCreaterView();
        popUp.refreshList();
    }

    private void isCreaterView() {
        if (popUp == null) {
            return;
        }
        // The height counts at most five rows: with 8 effects it is 5 item heights plus the bottom
        // margin.
        int count = popUp.getEffectCount();
        if (count > 5) {
            count = 5;
        }
        float popUpHeight = count * getContext().getResources()
                .getDimension(R.dimen.gift_enter_room_effects_item_height) + getContext()
                .getResources().getDimension(R.dimen.gift_enter_room_effects_marigin_bottom);
        // The transparent background is reset on every resize; the popup is moved up by its
        // computed height, with full width and wrapping height.
        ColorDrawable dw = new ColorDrawable(0);
        popUp.setBackgroundDrawable(dw);
        // 更新Popup的width与height
        popUp.update(this, 0, -(int)popUpHeight, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Adding getTop turns the view-relative y into the parent's coordinates, the same
            // space as getBottom. For example, with top 100, bottom 400 and item height 60, only y
            // values from 240 to 300 inside the view fall in the band.
            float rawY = ev.getY() + getTop();
            if (rawY < (getBottom() - getContext().getResources()
                    .getDimension(R.dimen.gift_enter_room_effects_item_height)) || rawY > (
                    getBottom())) {
                // Returning false on a press outside the band means this view receives none of the
                // following events of that gesture.
                return false;
            }

            // A press opens the popup and is consumed only during the three-second hold; otherwise
            // it falls through to the final false.
            if (svgaPlaying) {
                //外层点击判断
                //如果有礼物 则popUp 显示出来
                if (isSvgaResource) {
                    // For SVGA resources the popup opens regardless of content visibility;
                    // otherwise content must be visible.
                    showPopUp();
                } else {
                    showPopUpIfContentVisible();
                }
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float rawY = ev.getY() + getTop();
            if (rawY < (getBottom() - getContext().getResources()
                    .getDimension(R.dimen.gift_enter_room_effects_item_height)) || rawY > (
                    getBottom())) {
                return false;
            }

            // Because the press was consumed only during the hold, this release normally belongs
            // to a gesture that opened the popup.
            if (popUp != null) {
                popUp.scheduleDismiss();
            }
        }
        return false;
    }

    @Override
    public void onEffectEnd() {
        super.onEffectEnd();
        // Runs after the base end handling: the background animations and scroll icons are hidden
        // and the content and label shown, and then the hold starts.
        IdGenerator.setVisibility(bgLottie, View.GONE);
        IdGenerator.setVisibility(bgSvga, View.GONE);
        IdGenerator.setVisibility(scrollIcon, View.GONE);
        IdGenerator.setVisibility(scrollAgainIcon, View.GONE);
        IdGenerator.setVisibility(contentView, View.VISIBLE);
        IdGenerator.setVisibility(labelContainer, View.VISIBLE);
        consumeNext();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void consumeNext() {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            ObjectAnimator lottieAnimator = ObjectAnimator
                    .ofFloat(contentView, View.ALPHA, 0.5f, 0.5f);
            lottieAnimator.setDuration(3000L);
            lottieAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // svgaPlaying stays true for the whole hold, which is what enables the popup
                    // press in dispatchTouchEvent.
                    svgaPlaying = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    svgaPlaying = false;
                    startEnterSet();
                }
            });
            animatorSet.play(lottieAnimator);
        }
        animatorSet.start();
    }

    private void startEnterSet() {
        // Restores full opacity, since the hold left the content at 0.5, before hiding the content
        // and label.
        contentView.setAlpha(1.0f);
        IdGenerator.setVisibility(contentView, View.GONE);
        IdGenerator.setVisibility(labelContainer, View.GONE);
        // While vipAnimPlaying is true, isPlaying is left set.
        if (!vipAnimPlaying) {
            isPlaying = false;
        }
    }
}
