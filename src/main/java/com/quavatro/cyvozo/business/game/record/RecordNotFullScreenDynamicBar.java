/*
 * Provides a small overlay whose bottom strip holds a fullscreen button and slides in and out.
 * Only the inner rl_bottom strip is animated and hidden, while the outer layout stays visible. For
 * that reason isBarShown depends on the shown flag, which show sets at once and the end of the
 * hide animation clears. Clicks on the fullscreen button go to whatever listener the owner passes
 * to setOnClickListener.
 */
package com.quavatro.cyvozo.business.game.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.businessspecific.R;

public class RecordNotFullScreenDynamicBar extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener {
    private RelativeLayout bottomBar;
    private ImageView fullscreenButton;
    private Animation hideAnimation;
    /**
     * Starts false, so the strip counts as hidden until show() is called.
     */
    private boolean shown = false;
    private Animation showAnimation;

    public RecordNotFullScreenDynamicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RecordNotFullScreenDynamicBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.game_layout_notfullscreen_dynamic, this);
        this.bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);
        this.fullscreenButton = (ImageView) findViewById(R.id.iv_fullscreen);
        this.showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.game_bottombar_in);
        this.hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.game_bottombar_out);
        // Only the hide animation has the listener, so onAnimationEnd always means the strip has
        // just been hidden.
        this.hideAnimation.setAnimationListener(this);
    }

    public void show() {
        this.shown = true;
        this.bottomBar.setVisibility(View.VISIBLE);
        this.bottomBar.startAnimation(this.showAnimation);
    }

    public void hide() {
        this.bottomBar.startAnimation(this.hideAnimation);
    }

    /**
     * Passes the listener only to the fullscreen button; RecordVideoController supplies itself and
     * matches iv_fullscreen by id.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.fullscreenButton.setOnClickListener(l);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.bottomBar.setVisibility(View.GONE);
        this.shown = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public boolean isBarShown() {
        if (getVisibility() == View.GONE) {
            return false;
        }
        return this.shown;
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
