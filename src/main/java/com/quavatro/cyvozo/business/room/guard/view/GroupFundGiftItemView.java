/*
 * Shows one gift in the multi-gift layout: its image, count and name, with a rotating background
 * behind it. bindGift fills the views and starts the rotation, and stopAnimation is the only call
 * here that ends it; nothing in this view stops it on detach.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.guard.domain.entity.OpenGiftBagEntity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

import java.text.MessageFormat;

/**
 * 多个礼物下礼物列表单个item
 */
public class GroupFundGiftItemView extends CustomBaseViewLinear {
    private SimpleDraweeView giftImage;
    private TextView giftNumText;
    private TextView giftNameText;
    private ImageView bgAnimImage;
    /**
     * Loaded once in initViews with a linear interpolator, so each turn runs at an even speed, and
     * reused by every bindGift call.
     */
    private Animation rotateAnimation;

    public GroupFundGiftItemView(Context ctx) {
        super(ctx);
    }

    public GroupFundGiftItemView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_group_fund_item;
    }

    @Override
    protected void initViews() {
        bgAnimImage = findViewById(R.id.im_group_gift_bg_anim);
        giftImage = findViewById(R.id.im_group_gift);
        giftNumText = findViewById(R.id.gift_num);
        giftNameText = findViewById(R.id.tv_gift_name);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.group_fund_gift_rotate);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    public void bindGift(OpenGiftBagEntity.OpenGiftBagGiftInfoEntity data) {
        if (data == null) {
            return;
        }

        ImageLoader2.loadImage(data.prize_img, giftImage, 0, 85, 85);
        // Counts of zero or below display as 1, and the clamped value is written back into the
        // entity, so prize_num -2 becomes 1 for any later reader too.
        data.prize_num = (data.prize_num <= 0) ? 1 : data.prize_num;
        String format = AppContext.getString(R.string.group_fund_common_num);
        giftNumText.setText(MessageFormat.format(format, data.prize_num));
        // An empty or null name falls back to the default gift name string.
        giftNameText.setText(TextUtils.isEmpty(data.prize_name) ? AppContext.getString(R.string.gift_default_name) : data.prize_name);

        bgAnimImage.startAnimation(rotateAnimation);
    }

    public void stopAnimation() {
        bgAnimImage.clearAnimation();
    }

}
