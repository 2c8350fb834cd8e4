/*
 * Shows a linked user as a blurred portrait background, a round head image and a pulsing ring, or
 * hides all three. showUser loads both images from the portrait, picks the ring and head backdrop
 * by gender, shows the views and starts an endlessly repeating ring animation built on first use.
 * hide makes the views gone and stops the animation; detaching from the window cancels and drops
 * it.
 */
package com.quavatro.cyvozo.business.video.multi.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.business.audio.link.domain.entity.MicSlotEntity;
import com.quavatro.cyvozo.business.social.tab.HomieBackgroundLoader;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.view.FXAASimpleDraweeView;

/**
 * 视讯相关*/
public class MultiAudioLinkBlurView extends FrameLayout {

    private FXAASimpleDraweeView headImage;

    private FXAASimpleDraweeView backgroundImage;

    private View ringView;

    /**
     * Scale keyframes for the ring pulse; minScale also serves as the alpha peak, so changing it
     * changes the ring's opacity too.
     */
    float minScale = 1.0f;

    float midScale = 1.2f;

    float maxScale = 1.3f;

    float minAlpha = 0f;

    long pulseDuration = 1500L;

    private ObjectAnimator pulseAnimator;

    public MultiAudioLinkBlurView(Context context) {
        super(context);
        initViews();
    }

    public MultiAudioLinkBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MultiAudioLinkBlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this, so the three child fields are set before showUser or hide can
     * run.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_multi_video_4_link_blur, this, true);
        backgroundImage = findViewById(R.id.pull_head_bg);
        headImage = findViewById(R.id.pull_head);
        ringView = findViewById(R.id.pull_head_ring_out);
    }

    public void showUser(MicSlotEntity entity){
        bindUser(entity);
    }

    public void hide(){
        hideViews();
    }

    /**
     * entity and entity.user are dereferenced without checks. gender 0 selects the red ring and
     * backdrop 0; any other value selects blue and backdrop 1.
     */
    private void bindUser(MicSlotEntity entity){

        HomieBackgroundLoader.loadBlurred(backgroundImage, entity.user.portrait, 2, 7);
        ImageLoader2.loadImage(headImage, entity.user.portrait, ImageRequest.CacheChoice.DEFAULT);
        if (entity.user.gender == 0) {
            ringView.setBackground(getResources().getDrawable(R.drawable.union_link_user_breath_light_red));
            // Circle rounding takes precedence over the corner radius, so the head is drawn round.
            RoundingParams rp = RoundingParams.fromCornersRadius(5.0f);
            rp.setRoundAsCircle(true);
            headImage.getHierarchy().setRoundingParams(rp);
            headImage.setBackgroundResource(R.drawable.club_head_0_back);

        } else {
            ringView.setBackground(getResources().getDrawable(R.drawable.union_link_user_breath_light_blue));
            RoundingParams rp = RoundingParams.fromCornersRadius(5.0f);
            rp.setRoundAsCircle(true);
            headImage.getHierarchy().setRoundingParams(rp);
            headImage.setBackgroundResource(R.drawable.club_head_1_back);
        }

        backgroundImage.setVisibility(View.VISIBLE);
        headImage.setVisibility(View.VISIBLE);
        ringView.setVisibility(View.VISIBLE);

        // Reused across calls so repeated showUser calls do not stack animators on the ring.
        if (pulseAnimator == null) {
            pulseAnimator = createPulseAnimator(ringView);
        }
        pulseAnimator.start();

    }

    private void hideViews(){
        backgroundImage.setVisibility(View.GONE);
        headImage.setVisibility(View.GONE);
        ringView.setVisibility(View.GONE);

        if(pulseAnimator != null){
            pulseAnimator.cancel();
            pulseAnimator.end();
        }
    }

    /**
     * Four keyframes fall at thirds of each cycle: scale runs 1.0, 1.2, 1.3, back to 1.0, while
     * alpha runs 0, 1, 0, 0, so the ring is invisible for the last third.
     */
    private ObjectAnimator createPulseAnimator(View view) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, minScale, midScale, maxScale, minScale);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, minScale, midScale, maxScale, minScale);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, minAlpha, minScale, minAlpha, minAlpha);

        ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhAlpha);
        pulseAnimator.setDuration(pulseDuration);
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        return pulseAnimator;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the animator makes the next showUser build a fresh one.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }
}
