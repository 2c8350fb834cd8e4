/*
 * Counts 3, 2, 1 on a text view: each step shrinks the number to 16% around its centre over one
 * second, and the end callback decrements the count and replays the same animation until the count
 * reaches 0, then hides the view. startCountDown resets the count and builds a fresh animation,
 * while cancelCountDown stops the chain and leaves count and visibility as they are.
 */
package com.quavatro.cyvozo.dynamiccomponent.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.dynamiccomponent.R;

/**
 * 直播间的3.2.1.直播开始倒计时View
 */

public class RoomCountDownView extends CustomBaseViewRelative {

    private TextView countText;
    /**
     * Starts at 3 so initViews shows 3 before any countdown runs.
     */
    private int count = 3;

    private ScaleAnimation scaleAnimation;

    public RoomCountDownView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.component_room_countdown;
    }

    @Override
    protected void initViews() {
        this.countText = (TextView) this.findViewById(R.id.txt_countdown);

        this.setCount(count);
    }

    /**
     * countText comes from initViews, so this must run after it.
     */
    private void setCount(int c) {
        this.countText.setText(String.valueOf(c));

    }

    public void startCountDown() {

        this.count = 3;
        this.setCount(count);

        this.scaleAnimation = new ScaleAnimation(1.0f, 0.16f, 1.0f,
                0.16f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        this.scaleAnimation.setDuration(1000);
        this.scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On the last step the text becomes 0 just before the view is hidden.
                count--;
                setCount(count);
                if (count > 0) {
                    playAnimation(scaleAnimation);
                } else {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        this.playAnimation(this.scaleAnimation);

    }

    private void playAnimation(Animation animation) {
        countText.startAnimation(animation);
    }


    /**
     * The listener is removed before cancelling, so onAnimationEnd does not decrement or play the next step.
     */
    public void cancelCountDown() {
        if (this.scaleAnimation != null) {
            this.scaleAnimation.setAnimationListener(null);
            this.scaleAnimation.cancel();
        }

    }

}
