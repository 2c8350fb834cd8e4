/*
 * Builds one seat's avatar: a remote portrait with a circular border coloured by gender, a
 * breathing glow, a position badge and a mute overlay, all looked up by id in initViews. Gender
 * drives both the border colour here and the glow image, since startBreath passes it to the light
 * view as its colour index. setImage shows the portrait and glow, setMuteState toggles the
 * overlay, and hideAll stops and hides everything.
 */
package com.quavatro.cyvozo.business.audio.makefriend.presentation.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

public class MakeFriendLinkUserHeadView extends CustomBaseViewFrameLayout {

    private ImageView positionImage;
    private SimpleDraweeView headView;
    private MakeFriendLinkUserHeadBreathLightView breathLightView;
    private View headViewMask;
    private ImageView headViewMute;
    private Context context;

    public MakeFriendLinkUserHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.make_friend_link_user_head;
    }

    /**
     * The child fields stay null until this lookup has run.
     */
    @Override
    protected void initViews() {
        this.positionImage = findViewById(R.id.linkUserPositionImage);
        this.headView = findViewById(R.id.head_view);
        this.breathLightView = findViewById(R.id.breath_light_view);
        this.headViewMask = findViewById(R.id.head_view_mask);
        this.headViewMute = findViewById(R.id.head_view_mute);
    }

    public void setPositionImage(int resId) {
        this.positionImage.setImageResource(resId);
    }

    /**
     * 0 gives a red glow, and the light view keeps the first value it receives.
     */
    public void startBreath(int gender) {
        this.breathLightView.startBreath(gender);
    }

    public void stopBreath() {
        this.breathLightView.stopBreath();
    }

    public void setImage(String url, int gender) {
        this.headView.setVisibility(VISIBLE);
        this.breathLightView.setVisibility(VISIBLE);
        // url must be non-null. The img_default marker loads an empty URL so only the zz
        // placeholder shows, and it also clears the view's tag.
        if(url.equals("img_default")) {
            ImageLoader2.loadImage("", this.headView, R.drawable.zz);
            this.headView.setTag(null);
        }else {
            ImageLoader2.loadImage(url, this.headView, R.drawable.default_head);
        }
        // 0 draws a red border and anything else a blue one. The border is 2.45 dp, converted to
        // pixels for the screen density, and the portrait is drawn as a circle.
        if(gender == 0) {
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(0xFFFB0000, DensityUtils.dpToPx(this.context,2.45f));
            roundingParams.setRoundAsCircle(true);//设置圆形
            this.headView.getHierarchy().setRoundingParams(roundingParams);
        }else {
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setBorder(0xFF7EADFF, DensityUtils.dpToPx(this.context,2.45f));
            roundingParams.setRoundAsCircle(true);//设置圆形
            this.headView.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    public void hideAll() {
        this.headView.setVisibility(GONE);
        // Resetting before hiding leaves the glow at alpha 0 with no pending steps when setImage
        // makes it visible again.
        this.breathLightView.reset();
        this.breathLightView.setVisibility(GONE);
        this.headViewMask.setVisibility(GONE);
        this.headViewMute.setVisibility(GONE);
    }

    public void setMuteState(boolean isMute) {
        if(isMute) {
            this.headViewMask.setVisibility(VISIBLE);
            this.headViewMute.setVisibility(VISIBLE);
        }else {
            this.headViewMask.setVisibility(GONE);
            this.headViewMute.setVisibility(GONE);
        }
    }

}
