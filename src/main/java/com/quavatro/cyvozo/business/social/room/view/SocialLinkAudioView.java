/*
 * Audio-only link tile that shows a portrait over a gender-coloured background and pulses a second
 * background view while the mic is live. startPulse runs an endlessly repeating animator on
 * animBgView that scales it up and back while fading it in and out. stopPulse cancels and drops
 * the set. resetScale stops the pulse and unscales the view only once a full pulse has passed
 * since the last start. setMicMute calls resetScale, then hides the pulsing view and shows the
 * mute icon.
 */
package com.quavatro.cyvozo.business.social.room.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class SocialLinkAudioView extends CustomBaseViewRelative {
    private AnimatorSet animatorSet;
    private View animBgView;
    private View bgView;
    private SimpleDraweeView portraitView;
    private ImageView muteIcon;
    /**
     * Time of the latest startPulse call, including calls that return early because the pulse is
     * already running; resetScale measures against it.
     */
    private long lastStartTime;
    /**
     * Each pulse scales 1.0 → 1.35 → 1.5 → 1.0 while alpha goes 0 → 0.6 → 0 → 0, over
     * pulseDuration (2300ms).
     */
    private float startScale = 1.0f;
    private float startAlpha = 0.0f;
    private float peakAlpha = 0.6f;
    private float midScale = 1.35f;
    private float maxScale = 1.5f;
    private long pulseDuration = 2300L;


    public SocialLinkAudioView(Context context) {
        super(context);
    }

    public SocialLinkAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override   // com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative
    protected void initViews() {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if(layoutParams == null) {
            // The tile always fills its parent.
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.setLayoutParams(layoutParams);
        this.animBgView = this.findViewById(R.id.link_audio_anim_bg);
        this.bgView = this.findViewById(R.id.link_audio_bg);
        this.portraitView = (SimpleDraweeView)this.findViewById(R.id.link_audio_portrait);
        this.muteIcon = (ImageView)this.findViewById(R.id.link_audio_mute);
    }

    @Override   // com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative
    protected int getLayoutId() {
        return R.layout.view_social_link_audio;
    }

    public void startPulse() {
        this.lastStartTime = System.currentTimeMillis();
        // A running set is left as is, so repeated calls only refresh lastStartTime.
        if(this.animatorSet != null && this.animatorSet.isRunning()) {
            return;
        }

        ObjectAnimator fistAnimator = this.getFistAnimator();
        if(this.animatorSet == null) {
            this.animatorSet = new AnimatorSet();
        }

        this.animatorSet.play(fistAnimator);
        this.animatorSet.start();
    }

    public void setGender(boolean isFemale) {
        if(isFemale) {
            this.animBgView.setBackgroundResource(R.drawable.social_audio_female_bg);
            this.bgView.setBackgroundResource(R.drawable.social_audio_female_bg);
        }
        else {
            this.animBgView.setBackgroundResource(R.drawable.social_audio_male_bg);
            this.bgView.setBackgroundResource(R.drawable.social_audio_male_bg);
        }
    }

    public void setMicMute(boolean isMute) {
        if(isMute) {
            // The pulse is cancelled only if at least pulseDuration has passed since the last
            // start; a mute within 2300ms of startPulse leaves the animation running behind the
            // hidden view.
            this.resetScale();
            this.animBgView.setVisibility(View.GONE);
            this.muteIcon.setVisibility(View.VISIBLE);
        }
        else {
            this.animBgView.setVisibility(View.VISIBLE);
            this.muteIcon.setVisibility(View.GONE);
        }
    }

    public void setPortraitView(String iconUrl) {
        ImageLoader2.loadImage(iconUrl, portraitView, R.drawable.default_head_perfect, 85, 85);
    }

    public void resetScale() {
        // Example: started at t=1000 and reset at t=3000 gives 2000 < 2300, so nothing happens; at
        // t=3300 the set is cancelled and the scale returns to 1, while alpha keeps its last
        // animated value.
        if(System.currentTimeMillis() - this.lastStartTime >= this.pulseDuration) {
            if(this.animatorSet != null) {
                this.animatorSet.cancel();
            }

            if(this.animBgView != null) {
                this.animBgView.setScaleX(1.0f);
                this.animBgView.setScaleY(1.0f);
            }
        }
    }

    public void stopPulse() {
        if(this.animatorSet != null) {
            // Dropping the reference makes the next startPulse create a new set.
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
    }

    private ObjectAnimator getFistAnimator() {
        // Scale keyframes fall at 0, 1/3, 2/3 and the end of each cycle, so the peak of 1.5 comes
        // two thirds in, before a quick return to 1.0.
        PropertyValuesHolder scaleXValuesHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, new float[]{this.startScale, this.midScale, this.maxScale, this.startScale});
        PropertyValuesHolder scaleYValuesHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, new float[]{this.startScale, this.midScale, this.maxScale, this.startScale});
        // Alpha rises to 0.6 at one third, is back to 0 by two thirds, and holds at 0 to the end,
        // so the last third of each cycle is invisible.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{this.startAlpha, this.peakAlpha, this.startAlpha, this.startAlpha});
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this.animBgView, new PropertyValuesHolder[]{scaleXValuesHolder, scaleYValuesHolder, alpha});
        animator.setDuration(this.pulseDuration);
        // Only cancel stops it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }
}
