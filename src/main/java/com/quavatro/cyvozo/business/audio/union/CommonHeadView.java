/*
 * Draws one seat avatar: a position icon, a Fresco portrait, a breathing-light ring and a mute
 * mask from the common_head_view layout. setImage fills and shows the portrait and ring, clear
 * hides them again, and setMuteState toggles the mask on its own. None of the methods null-check
 * their views, so they need initViews to have found every id in the layout.
 */
package com.quavatro.cyvozo.business.audio.union;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * 头像
 */
public class CommonHeadView extends CustomBaseViewRelative {

    private ImageView positionImage;
    private SimpleDraweeView headView;
    private UnionLinkUserHeadBreathLightView breathLightView;
    private View muteMask;

    public CommonHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_head_view;
    }

    @Override
    protected void initViews() {
        positionImage = findViewById(R.id.linkUserPositionImage);
        headView = findViewById(R.id.head_view);
        breathLightView = findViewById(R.id.breath_light_view);
        muteMask = findViewById(R.id.head_view_mask);
    }

    public void setPositionImage(int src){
        positionImage.setImageResource(src);
    }

    public void showBreathLight(int drawBorderId) {
        breathLightView.showLight(drawBorderId);
    }

    public void hideBreathLight() {
        breathLightView.cancelHold();
    }

    public void setImage(String protrait, int gender) {
        headView.setVisibility(View.VISIBLE);
        breathLightView.setVisibility(View.VISIBLE);
        // The literal img_default marks a seat with no real portrait: an empty URI is loaded so
        // only the placeholder shows, and the tag is cleared. The portrait must not be null, since
        // equals is called on it.
        if (protrait.equals(String.valueOf("img_default"))) {
            ImageLoader2.loadImage("", headView, R.drawable.zz);
            headView.setTag(null);
        } else {
            ImageLoader2.loadImage(protrait, headView, R.drawable.default_head, 55, 55);
        }

        // Both branches apply the same circular rounding, which takes precedence over the 5f
        // corner radius; gender 1 picks club_head_1_back and every other value club_head_0_back.
        if (gender == 1) {
            RoundingParams params = RoundingParams.fromCornersRadius(5f);
            params.setRoundAsCircle(true);
            headView.getHierarchy().setRoundingParams(params);
            headView.setBackgroundResource(R.drawable.club_head_1_back);
        } else {
            RoundingParams params = RoundingParams.fromCornersRadius(5f);
            params.setRoundAsCircle(true);
            headView.getHierarchy().setRoundingParams(params);
            headView.setBackgroundResource(R.drawable.club_head_0_back);
        }
    }

    public void clear() {
        headView.setVisibility(View.GONE);
        // The position icon is left as it was; only the portrait, ring and mask are hidden.
        breathLightView.reset();
        breathLightView.setVisibility(View.GONE);
        muteMask.setVisibility(View.GONE);
    }

    public void setMuteState(boolean isMute) {
        if (isMute) {
            muteMask.setVisibility(View.VISIBLE);
        } else {
            muteMask.setVisibility(View.GONE);
        }
    }
}
